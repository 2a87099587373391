/*
 * Checks the shared connection: it opens with the configured settings, a repeated check leaves no
 * second connection open, a wrong port leaves it disconnected with a message shown, and RetornaMSG
 * gives null.
 */
package controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

import modelo.ParamConexao;

public class ConConexaoTest {

    @Test
    public void j01_conectaComAsConfiguracoes() throws Exception {
        assertTrue(ConConexao.isConectado());
        assertEquals("FIREBIRD", ConConexao.getTipoBanco());
        ResultSet rs = ConConexao.getConexao().prepareStatement("SELECT N_PERM_LHT_FUTURO FROM CFGSIGMA").executeQuery();
        assertTrue(rs.next());
        assertEquals("N", rs.getString(1));
        // uma nova verificação não deixa outra conexão aberta
        Connection primeira = ConConexao.getConexao();
        assertTrue(ConConexao.isConectado());
        assertTrue(primeira == ConConexao.getConexao() || primeira.isClosed());
    }

    @Test
    public void semServidorNaoFicaConectado() throws Exception {
        // Touching Apoio here also runs its static setup, so the error dialog is captured and
        // closed instead of blocking the test.
        Apoio.mensagens.clear();
        Field campo = ParamConexao.class.getDeclaredField("param");
        campo.setAccessible(true);
        Properties param = (Properties) campo.get(null);
        String porta = param.getProperty("porta");
        ConConexao.isConectado();
        // The current connection is closed first, so the next isConectado has to reconnect using
        // the altered port.
        ConConexao.getConexao().close();
        param.setProperty("porta", "1");
        try {
            assertFalse(ConConexao.isConectado());
            assertTrue(Apoio.mensagens.get(0).startsWith("Erro conexão"));
        } finally {
            // The port is restored in finally because this Properties object is static and is
            // shared by every later connection.
            param.setProperty("porta", porta);
        }
        assertTrue(ConConexao.isConectado());
    }

    @Test
    public void j24_mensagemSempreNula() {
        assertNull(new ConMensagem().RetornaMSG("001"));
    }
}
