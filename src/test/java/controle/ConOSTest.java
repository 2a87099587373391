/*
 * Tests the OS operations of ConOS on three open orders: OS1 of F1, OS2 of F2 and OS3 with no
 * employee. They are opened on consecutive days with machine M1, sector S1, EWO E1 and 30 minutes
 * already recorded. The helper horas adds worked-hour rows and derives their display times from
 * the minutes. The tests cover searching by code, list or pattern under each permission string,
 * concluding an OS, building the closing text, pending entries of one employee, and the follow-up
 * list.
 */
package controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ConOSTest {

    private static final Date DIA = Date.valueOf("2026-12-16");
    private final ConOS cos = new ConOS();

    @Before
    public void prepara() throws Exception {
        Apoio.limpar();
        os("OS1", "F1", DIA);
        os("OS2", "F2", Date.valueOf("2026-12-17"));
        os("OS3", null, Date.valueOf("2026-12-18"));
    }

    private void os(String codigo, String funci, Date abertura) throws Exception {
        // OS_TEMPORE starts at 30 minutes, and the concluded time in j20 includes it.
        Apoio.executa("INSERT INTO OS (OS_CODIGO, OS_DESCRIC, FUNCI_CODI, OS_DATAABE, MAQ_CODIGO, SET_CODIGO, OS_TEMPORE, EWO_CODIGO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", codigo, "Vazamento " + codigo, funci, abertura, "M1", "S1", 30, "E1");
    }

    private void horas(String os, Date data, int inicio, int fim, String pendente) throws Exception {
        // VIRTUA_HNI and VIRTUA_HNF hold start and end as "HH:MM", so 480 becomes "08:00". The
        // closing history prints these values.
        Apoio.executa("INSERT INTO HORASTRAB (OS_CODIGO, HT_DATA, FUNCI_CODI, FUNCI_NOME, HT_HORANOI, HT_HORANOF, VIRTUA_HNI, VIRTUA_HNF, "
                + "HT_DESCRIC, FUNCI_PEND) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", os, data, "F1", "Ana", inicio, fim,
                new ConFuncoes().TransformaMinutoHora(inicio), new ConFuncoes().TransformaMinutoHora(fim), "Troca", pendente);
    }

    private static List<String> codigos(ResultSet rs) throws Exception {
        List<String> lista = new ArrayList<String>();
        while (rs.next()) {
            lista.add(rs.getString("OS_CODIGO"));
        }
        return lista;
    }

    @Test
    public void j19_pesquisaOSPorCodigo() throws Exception {
        Apoio.executa("INSERT INTO MAQUINA (MAQ_CODIGO, MAQ_DESCRI) VALUES (?, ?)", "M1", "Prensa");
        // The last argument is the employee's permission string. With no tag, TAG_DESCRI comes
        // back as an empty string rather than null.
        ResultSet rs = cos.PesquisaOS("OS1", false, "", "SNN");
        assertTrue(rs.next());
        assertEquals("Vazamento OS1", rs.getString("OS_DESCRIC"));
        assertEquals("Prensa", rs.getString("MAQ_DESCRI"));
        assertEquals("", rs.getString("TAG_DESCRI"));
    }

    @Test
    public void pesquisaOSPorListaTodasEFuncionario() throws Exception {
        // With true, the first argument is a list of quoted codes. With false, it is a pattern,
        // and % matches every code.
        assertEquals(Arrays.asList("OS1", "OS3"), codigos(cos.PesquisaOS("'OS1', 'OS3'", true, "", "SNN")));
        assertEquals(Arrays.asList("OS1", "OS2", "OS3"), codigos(cos.PesquisaOS("%", false, "", "SNN")));
        // With "NSN" (maintainer only), the search returns F1's OS1 and the unassigned OS3. "SNN"
        // and "SSS" return all three, and "NNN" gives null.
        assertEquals(Arrays.asList("OS1", "OS3"), codigos(cos.PesquisaOS("%", false, "F1", "NSN")));
        assertEquals(Arrays.asList("OS1", "OS2", "OS3"), codigos(cos.PesquisaOS("%", false, "F1", "SNN")));
        assertNull(cos.PesquisaOS("%", false, "F1", "NNN"));
        assertEquals(Arrays.asList("OS1", "OS2", "OS3"), codigos(cos.PesquisaOS("%", false, "F1", "SSS")));
    }

    @Test
    public void j20_concluiOS() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET PRIORIZAGUT = ?", "S");
        Apoio.executa("INSERT INTO EWO (EWO_CODIGO, EWO_CONCLUIDO) VALUES (?, ?)", "E1", "N");
        Apoio.executa("INSERT INTO GUT_SS_OS (OS_CODIGO, GRAVIDADE, URGENCIA, TENDENCIA) VALUES (?, ?, ?, ?)", "OS1", "5", "4", "3");
        horas("OS1", DIA, 480, 600, "S");
        // With GUT priority on, concluding moves the OS to OSCONCLU and its entries to
        // HORASTRABCONCLU, marks the EWO concluded and stamps OS_CONCLU on the GUT row.
        cos.ConcluirOS("OS1", new java.util.Date(), "C");

        assertTrue(Apoio.consulta("SELECT * FROM OS WHERE OS_CODIGO = ?", "OS1").isEmpty());
        List<Object> conclu = Apoio.consulta("SELECT OS_TEMPORE, OS_CONCLUI, OS_DATACON, HORA_TERM, OS_DESCRIC FROM OSCONCLU").get(0);
        // 150 equals the 30 minutes stored on the OS plus the 120 minutes of the 480–600 entry,
        // and the conclusion date is today.
        assertEquals(Arrays.asList(150, "S", new Date(System.currentTimeMillis()).toString()),
                Arrays.asList(conclu.get(0), conclu.get(1), conclu.get(2).toString()));
        // HORA_TERM holds the conclusion time as two-digit hours and minutes.
        assertTrue(((String) conclu.get(3)).matches("\\d\\d:\\d\\d"));
        assertEquals("Vazamento OS1", conclu.get(4));
        assertTrue(Apoio.consulta("SELECT * FROM HORASTRAB").isEmpty());
        assertEquals(Arrays.asList(Arrays.asList(DIA, 480, 600)), Apoio.consulta("SELECT HT_DATA, HT_HORANOI, HT_HORANOF FROM HORASTRABCONCLU"));
        assertEquals("S", Apoio.consulta("SELECT EWO_CONCLUIDO FROM EWO").get(0).get(0));
        assertEquals(Arrays.asList(Arrays.asList("OS1", "5", "4", "3")),
                Apoio.consulta("SELECT OS_CONCLU, GRAVIDADE, URGENCIA, TENDENCIA FROM GUT_SS_OS WHERE OS_CONCLU IS NOT NULL"));
        assertTrue(Apoio.mensagens.isEmpty());
        // concluir de novo é recusado, e a cópia concluída fica como estava
        assertFalse(cos.ConcluirOS("OS1", new java.util.Date(), "C"));
        assertTrue(Apoio.mensagens.get(0).startsWith("Não foi possível concluir a OS: OS1"));
        assertEquals(Arrays.asList(Arrays.asList(150, "S")), Apoio.consulta("SELECT OS_TEMPORE, OS_CONCLUI FROM OSCONCLU"));
    }

    @Test
    public void j21_encerraServicoComAFraseFixa() throws Exception {
        // With EXPORTAHISTORICO 'N' and empty text, DES_CONCL holds only the fixed phrase.
        cos.EncerrarServicoOS("OS1", new java.util.Date(), "");
        assertTrue(((String) Apoio.consulta("SELECT DES_CONCL FROM OS WHERE OS_CODIGO = ?", "OS1").get(0).get(0))
                .startsWith(" Conclusão realizada pelo "));
    }

    @Test
    public void encerraServicoComOHistoricoDosLancamentos() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET EXPORTAHISTORICO = ?", "S");
        horas("OS1", DIA, 480, 600, "S");
        horas("OS1", Date.valueOf("2026-12-17"), 780, 840, "S");
        cos.EncerrarServicoOS("OS1", new java.util.Date(), "");
        String texto = (String) Apoio.consulta("SELECT DES_CONCL FROM OS WHERE OS_CODIGO = ?", "OS1").get(0).get(0);
        // Each entry becomes one line of the form "Dia: dd/MM/yyyy - code - name de start até end
        // - description", in date order, ahead of the fixed phrase.
        assertTrue(texto.startsWith("  Dia: 16/12/2026 - F1 - Ana de 08:00 até 10:00 - Troca\n"
                + "Dia: 17/12/2026 - F1 - Ana de 13:00 até 14:00 - Troca\n        Conclusão realizada pelo "));
    }

    @Test
    public void j22_lancamentosPendentesDoFuncionario() throws Exception {
        horas("OS1", DIA, 480, 600, "S");
        horas("OS2", DIA, 600, 700, "N");
        Apoio.executa("UPDATE HORASTRAB SET FUNCI_CODI = ? WHERE OS_CODIGO = ?", "F2", "OS2");
        horas("OS3", DIA, 700, 800, "S");
        // OS2's entry belongs to F2 and is not pending, so only OS1 and OS3 are listed.
        assertEquals(Arrays.asList("OS1", "OS3"), codigos(cos.BuscaOSPendFunc("F1")));
    }

    @Test
    public void j23_acompanhamentoDosPendentesMaisAntigosPrimeiro() throws Exception {
        Apoio.executa("INSERT INTO SETOR (SET_CODIGO, SET_DESCRI) VALUES (?, ?)", "S1", "Solda");
        horas("OS1", DIA, 480, 600, "S");
        // OS9 has no OS row, yet its pending entry is still listed. It comes first because its
        // date is the oldest, and its OS_CODIGO is null. OS2's entry is not pending and is left
        // out.
        horas("OS9", Date.valueOf("2026-12-10"), 480, 600, "S");
        horas("OS2", DIA, 600, 700, "N");
        ResultSet rs = cos.AcompanhamentoOS();
        assertTrue(rs.next());
        assertEquals(Date.valueOf("2026-12-10"), rs.getDate("HT_DATA"));
        assertNull(rs.getString("OS_CODIGO"));
        assertTrue(rs.next());
        assertEquals("OS1", rs.getString("OS_CODIGO"));
        // SET_DESCRI is joined through the OS's sector S1.
        assertEquals("Solda", rs.getString("SET_DESCRI"));
        assertFalse(rs.next());
    }
}
