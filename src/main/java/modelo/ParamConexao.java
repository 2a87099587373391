/*
 * Loads conexao.properties from the class path once, when the class is first used. Each connection
 * setting is exposed through a static getter that returns the raw property text.
 */
package modelo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Parâmetros de conexão lidos de conexao.properties, no class path.
 */
public class ParamConexao {

    private static final Properties param = new Properties();

    static {
        try (InputStream arquivo = ParamConexao.class.getResourceAsStream("/conexao.properties")) {
            param.load(arquivo);
        } catch (IOException | NullPointerException e) {
            System.out.println("Erro ao ler conexao.properties: " + e.getMessage());
        }
    }

    public static String getTipoBD() {
        return param.getProperty("tipo");
    }

    public static String getHostName() {
        return param.getProperty("host");
    }

    public static String getPortaBD() {
        return param.getProperty("porta");
    }

    public static String getBD() {
        return param.getProperty("banco");
    }

    public static String getUsuarioBD() {
        return param.getProperty("usuario");
    }

    public static String getSenhaBD() {
        return param.getProperty("senha");
    }
}
