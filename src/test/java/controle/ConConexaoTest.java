package controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import org.junit.Test;

public class ConConexaoTest {

    @Test
    public void j01_conectaComAsConfiguracoes() throws Exception {
        assertTrue(ConConexao.isConectado());
        assertEquals("FIREBIRD", ConConexao.getTipoBanco());
        ResultSet rs = ConConexao.getConexao().prepareStatement("SELECT N_PERM_LHT_FUTURO FROM CFGSIGMA").executeQuery();
        assertTrue(rs.next());
        assertEquals("N", rs.getString(1));
    }

    @Test
    public void j24_mensagemSempreNula() {
        assertNull(new ConMensagem().RetornaMSG("001"));
    }
}
