/*
 * RetornaMSG ignores its code argument and returns null for every call.
 */
package controle;

public class ConMensagem {
    
    public String RetornaMSG(String codigo)
	{
		return null;
	}
}
