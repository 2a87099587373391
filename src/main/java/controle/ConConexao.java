package controle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import modelo.ParamConexao;

public class ConConexao {
	
	public static Connection con = null;
    public static Boolean Conectado;
    public static String Tipobanco;
    public static String Negocio;
    public static String SiglaNegocio;
        
    /**
     * Type must match exactly, case included; a null type throws NullPointerException, which
     * escapes the catch.
     */
    public static void Conectar() 
    {  
        try 
        {
            String connectionUrl = null;
                        
            if(ParamConexao.getTipoBD().equals("SQLSERVER"))
            {
            	// Registers the driver with DriverManager; a missing driver jar lands in the
            	// catch.
            	Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            	// Credentials go inside the URL here; Firebird and Oracle pass them separately.
            	connectionUrl = "jdbc:sqlserver://" + ParamConexao.getHostName() + ":" + ParamConexao.getPortaBD() + ";" + 
                        "databaseName=" + ParamConexao.getBD() + ";user="+ ParamConexao.getUsuarioBD() + ";password="+ ParamConexao.getSenhaBD() + ";";
            	con = DriverManager.getConnection(connectionUrl);
            }
            else if (ParamConexao.getTipoBD().equals("FIREBIRD"))
            {
            	Class.forName("org.firebirdsql.jdbc.FBDriver");
            	// Holdable result sets stay open while other statements run and commit on the same
            	// connection, as the loops that read and write at once expect.
	            	connectionUrl = "jdbc:firebirdsql:" + ParamConexao.getHostName() + "/" + ParamConexao.getPortaBD() + ":" + ParamConexao.getBD() + "?encoding=ISO8859_1&defaultResultSetHoldable=true";
	            	con = DriverManager.getConnection(connectionUrl, ParamConexao.getUsuarioBD(), ParamConexao.getSenhaBD());           
            }
            else if(ParamConexao.getTipoBD().equals("ORACLE"))
            {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                // Thin host:port:name form, so getBD serves as the SID.
                connectionUrl = "jdbc:oracle:thin:@" + ParamConexao.getHostName() + ":" + ParamConexao.getPortaBD() + ":" + ParamConexao.getBD();
                con = DriverManager.getConnection(connectionUrl, ParamConexao.getUsuarioBD(), ParamConexao.getSenhaBD());
            }
            
            System.out.println("Conectado");  
            			
            // A type that matches none of the three opens no connection and is not connected.
            Tipobanco = ParamConexao.getTipoBD();
            Conectado = con != null;

        } 
        catch (ClassNotFoundException | SQLException e) 
        {
        	// Shown and swallowed; callers see no exception, only Conectado false.
        	JOptionPane.showMessageDialog(null, "Erro conexão: "+ e.getMessage());
        	Conectado = false;
        }	         
    }

    public static Boolean isConectado()
    {
    	// Reconnects only when con is missing or closed, so the calls do not pile up connections.
    	try {
    		if (con == null || con.isClosed()) {
    			Conectar();
    		}
    	} catch (SQLException e) {
    		Conectar();
    	}
    	return Conectado;
    }
    
    public static Connection getConexao() 
    {
        return con;
    }
    
    public static String getTipoBanco()
    {
        return Tipobanco;
    }
        
    public static String getNegocio()
    {
        return Negocio;
    }
        
    public static String getSiglaNegocio()
    {
        return SiglaNegocio;
    }
        
}
