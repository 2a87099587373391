/*
 * Tests recording of worked hours through ConHorasTrab on a fixed date. Before each test the
 * tables are emptied, and employee F1 gets the TURNO shift for Wednesday and a rate of 20.0 per
 * hour. The overtime bands are 50, 75 and 100 percent, special days are paid at 100 percent, and
 * valuation is switched on. Each test logs entries with ValorizaFuncionario and compares what
 * lands in HORASTRAB, the daily totals in HORASTRABDIA, the follow-up rows in ACOMPANHAMENTO and,
 * where enabled, the overtime bank.
 */
package controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import modelo.HORASTRAB;

public class ConHorasTrabTest {

    private static final Date DIA = Date.valueOf("2026-12-16"); // uma quarta-feira
    /**
     * The assertions rely on this column order. Indexes 3 to 6 hold normal, extra, total-normal
     * and special-day time as text, 7 to 13 hold the money values, and 14 holds the shift name.
     */
    private static final String HT = "SELECT HT_DATA, HT_HORANOI, HT_HORANOF, HT_NORMAL, HT_TOTALEX, HT_TOTALNO, HT_DF, "
            + "HH_VL_NORM, HH_VL_HE1, HH_VL_HE2, HH_VL_HE3, HH_VL_DF, VL_TOT_EXT, HT_VL_TOTA, PLANT_DESC "
            + "FROM HORASTRAB WHERE OS_CODIGO = ? ORDER BY HT_DATA, HT_HORANOI";
    /**
     * Per-day totals: the value of extra and of normal time, then extra and normal minutes.
     */
    private static final String DIARIO = "SELECT HT_DATA, HT_TOTALEX, HT_TOTALNO, HT_HTEX, HT_HTNO FROM HORASTRABDIA WHERE OS_CODIGO = ? ORDER BY HT_DATA";
    private static final String ACOMP = "SELECT ACM_DATA, FUNCI_CODI, FUNCI_NOME, ACM_DESCRI FROM ACOMPANHAMENTO WHERE OS_CODIGO = ? ORDER BY ACM_DATA";

    @Before
    public void prepara() throws Exception {
        Apoio.limpar();
        funcionario("F1", "N", "F", "TURNO");
        plantao("TURNO", "Quarta");
        Apoio.executa("INSERT INTO HH (FUNCI_CODI, HH_VL_NORM, HH_PO_HE1, HH_PO_HE2, HH_PO_HE3, HH_PO_DF) VALUES (?, ?, ?, ?, ?, ?)",
                "F1", 20.0, 50.0, 75.0, 100.0, 100.0);
        // VAL_CADHH 'S' makes entries valued from the HH rates. With 'N' the values stay zero and
        // no daily row is written.
        Apoio.executa("UPDATE PARAMS_OS SET VAL_CADHH = ?", "S");
    }

    private void funcionario(String codigo, String inativo, String tipo, String plantao) throws Exception {
        Apoio.executa("INSERT INTO FUNCIONARIOS (FUNCI_CODI, FUNCI_NOME, INATIVO, TIP_PLANTAO, PLANT_DESC, FUNCAO_COD, AREA_CODIG) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", codigo, "Ana", inativo, tipo, plantao, "MEC", "A1");
    }

    /** Plantão das 08:00 às 12:00 e das 13:00 às 17:00, sem descontar o intervalo. */
    private void plantao(String descricao, String dia) throws Exception {
        Apoio.executa("INSERT INTO PLANTAOHH (PLANT_DESC, PLANT_DIA, DESCONTA_INTERVALO, PLANT_MANE, PLANT_MANS, PLANT_TARE, PLANT_TARS, PLANT_HORADIA) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", descricao, dia, "N", "08:00", "12:00", "13:00", "17:00", "08:00");
    }

    /**
     * ValorizaFuncionario takes the end minute before the start, so the two are swapped here. The
     * mode is always INCLUIR, for F1 on DIA.
     */
    private Boolean lanca(String os, int inicio, int fim, boolean exibeMsg) throws Exception {
        return new ConHorasTrab().ValorizaFuncionario(DIA, fim, inicio, exibeMsg, "F1", "INCLUIR", os, "S",
                "Troca de rolamento", false, 0.0);
    }

    /**
     * Builds the key that LancarHT, ExcluirHT and inserirHTC take, always for F1 on DIA.
     */
    private static HORASTRAB entrada(String os, int inicio) {
        HORASTRAB ht = new HORASTRAB();
        ht.setOS_CODIGO(os);
        ht.setHT_DATAFIRE(DIA);
        ht.setFUNCI_CODI("F1");
        ht.setHT_HORANOI(inicio);
        return ht;
    }

    @Test
    public void j14_abreLancamentoEListaOsAbertos() throws Exception {
        ConHorasTrab cht = new ConHorasTrab();
        assertTrue(cht.LancarHT(entrada("OS1", 480)));
        // PesquisaHT lists the employee's open entries, with the name joined from FUNCIONARIOS.
        ResultSet rs = cht.PesquisaHT("F1");
        assertTrue(rs.next());
        assertEquals("OS1", rs.getString("OS_CODIGO"));
        assertEquals("Ana", rs.getString("FUNCI_NOME"));
        assertFalse(rs.next());
    }

    @Test
    public void j15_excluiLancamento() throws Exception {
        ConHorasTrab cht = new ConHorasTrab();
        cht.LancarHT(entrada("OS1", 480));
        cht.LancarHT(entrada("OS1", 600));
        // Deletion matches the full key, start minute included, so only the 480 entry is removed
        // from the two that share OS, day and employee.
        assertTrue(cht.ExcluirHT(entrada("OS1", 480)));
        assertEquals(Arrays.asList(Arrays.asList((Object) 600)), Apoio.consulta("SELECT HT_HORANOI FROM HORASTRAB"));
    }

    @Test
    public void j16_copiaLancamentoParaOsConcluidos() throws Exception {
        assertTrue(new ConHorasTrab().inserirHTC(entrada("OS1", 480)));
        assertEquals(Arrays.asList(Arrays.asList("OS1", DIA, "F1", 480)),
                Apoio.consulta("SELECT OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI FROM HORASTRABCONCLU"));
    }

    @Test
    public void j17_valorizaELancaHorasNormais() throws Exception {
        assertTrue(lanca("OS1", 480, 720, true));
        // 08:00–12:00 lies in the morning shift: 240 normal minutes at 20.0 per hour give 80.0,
        // with no extras.
        assertEquals(Arrays.asList(Arrays.asList(DIA, 480, 720, "04:00", "00:00", "04:00", "00:00", 80.0, 0.0, 0.0, 0.0, 0.0, 0.0, 80.0, "TURNO")),
                Apoio.consulta(HT, "OS1"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, "F1", "Ana", "Troca de rolamento")), Apoio.consulta(ACOMP, "OS1"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, 0.0, 80.0, 0, 240)), Apoio.consulta(DIARIO, "OS1"));
        assertTrue(Apoio.mensagens.isEmpty());
    }

    @Test
    public void horasExtrasEmTresFaixas() throws Exception {
        // 08:00 às 19:30: 480 minutos normais e 210 extras, 60 em HE1, 60 em HE2 e 90 em HE3
        lanca("OS1", 480, 1170, true);
        // The 480 normal minutes give 8 × 20.0 = 160.0. The 210 extra minutes give 1 h at 30.0, 1
        // h at 35.0 and 1.5 h at 40.0, so 30 + 35 + 60 = 125.0, for a total of 285.0.
        assertEquals(Arrays.asList(Arrays.asList(DIA, 480, 1170, "08:00", "03:30", "08:00", "00:00", 160.0, 30.0, 35.0, 60.0, 0.0, 125.0, 285.0, "TURNO")),
                Apoio.consulta(HT, "OS1"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, 125.0, 160.0, 210, 480)), Apoio.consulta(DIARIO, "OS1"));
    }

    @Test
    public void descontaIntervaloDeAlmoco() throws Exception {
        Apoio.executa("UPDATE PLANTAOHH SET DESCONTA_INTERVALO = ?", "S");
        // atravessa o intervalo inteiro: duas linhas, antes e depois dele
        lanca("OS1", 480, 1020, true);
        List<List<Object>> linhas = Apoio.consulta(HT, "OS1");
        assertEquals(2, linhas.size());
        // The 720–780 break is left out: the rows are 480–720 and 780–1020, each with its own
        // follow-up row.
        assertEquals(Arrays.asList(480, 720, "04:00"), linhas.get(0).subList(1, 4));
        assertEquals(Arrays.asList(780, 1020, "04:00"), linhas.get(1).subList(1, 4));
        assertEquals(2, Apoio.consulta(ACOMP, "OS1").size());
        assertEquals(Arrays.asList(Arrays.asList(DIA, 0.0, 160.0, 0, 240)), Apoio.consulta(DIARIO, "OS1"));
        assertTrue(Apoio.mensagens.get(0).contains("atravessa"));
        // termina dentro do intervalo: cortado no seu início
        lanca("OS2", 480, 750, true);
        assertEquals(Arrays.asList(480, 720, "04:00"), Apoio.consulta(HT, "OS2").get(0).subList(1, 4));
        assertTrue(Apoio.mensagens.get(1).contains("atinge parcialmente"));
    }

    @Test
    public void lancamentoQueAtravessaAMeiaNoite() throws Exception {
        // The entry runs into Thursday, so that day needs a shift row as well.
        plantao("TURNO", "Quinta");
        Date amanha = Date.valueOf("2026-12-17");
        // Start 1320 (22:00) and end 120 (02:00) are split at midnight into 1320–1439 on DIA and
        // 0–120 on the next day. Both parts lie outside 08:00–17:00, so they count as 119 and 120
        // extra minutes.
        lanca("OS1", 1320, 120, true);
        List<List<Object>> linhas = Apoio.consulta(HT, "OS1");
        assertEquals(Arrays.asList(DIA, 1320, 1439, "00:00", "01:59"), linhas.get(0).subList(0, 5));
        assertEquals(Arrays.asList(amanha, 0, 120, "00:00", "02:00"), linhas.get(1).subList(0, 5));
        assertEquals(2, Apoio.consulta(ACOMP, "OS1").size());
        assertEquals(2, Apoio.consulta(DIARIO, "OS1").size());
    }

    @Test
    public void dataEspecialValorizadaComoDF() throws Exception {
        // With DIA listed in DATAS, the four hours count only as special-day time, 4 × 20.0 × 2 =
        // 160.0, and the daily row stays at zero.
        Apoio.executa("INSERT INTO DATAS (DATA) VALUES (?)", DIA);
        lanca("OS1", 480, 720, true);
        assertEquals(Arrays.asList(Arrays.asList(DIA, 480, 720, "00:00", "00:00", "00:00", "04:00", 0.0, 0.0, 0.0, 0.0, 160.0, 0.0, 160.0, "TURNO")),
                Apoio.consulta(HT, "OS1"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, 0.0, 0.0, 0, 0)), Apoio.consulta(DIARIO, "OS1"));
    }

    @Test
    public void semValorizacaoOsValoresFicamZerados() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET VAL_CADHH = ?", "N");
        lanca("OS1", 480, 720, true);
        assertEquals(Arrays.asList(Arrays.asList(DIA, 480, 720, "04:00", "00:00", "04:00", "00:00", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "TURNO")),
                Apoio.consulta(HT, "OS1"));
        assertEquals(1, Apoio.consulta(ACOMP, "OS1").size());
        assertTrue(Apoio.consulta(DIARIO, "OS1").isEmpty());
    }

    @Test
    public void semPlantaoNoDiaLancaComoHoraExtra() throws Exception {
        Apoio.executa("DELETE FROM PLANTAOHH");
        // com mensagem, o diálogo fechado não confirma e nada é lançado
        assertFalse(lanca("OS1", 480, 720, true));
        assertTrue(Apoio.mensagens.get(0).contains("Hora Extra"));
        assertTrue(Apoio.consulta(HT, "OS1").isEmpty());
        // sem mensagem, lança como hora extra
        assertTrue(lanca("OS1", 480, 720, false));
        assertEquals(Arrays.asList(DIA, 480, 720, "00:00", "04:00", "00:00"), Apoio.consulta(HT, "OS1").get(0).subList(0, 6));
        // With no shift, all 240 minutes are extra: 30.0 and 35.0 for the first two hours, then 2
        // h × 40.0 = 80.0, which makes 145.0.
        assertEquals(Arrays.asList(Arrays.asList(DIA, 145.0, 0.0, 240, 0)), Apoio.consulta(DIARIO, "OS1"));
    }

    @Test
    public void plantaoAnual() throws Exception {
        Apoio.executa("DELETE FROM FUNCIONARIOS");
        // plantão anual, sem descrição de plantão no cadastro
        funcionario("F1", "N", "A", null);
        plantao("TURNO_A", "Quarta");
        // With TIP_PLANTAO 'A' and no shift name on the employee, the shift is found through
        // PLANTAOANUAL_FUNCI, and TURNO_A ends up in the entry.
        Apoio.executa("INSERT INTO PLANTAOANUAL_FUNCI (PLANT_DESC, FUNCI_CODI, PERIO_INI) VALUES (?, ?, ?)", "TURNO_A", "F1", DIA);
        lanca("OS1", 480, 720, true);
        List<Object> linha = Apoio.consulta(HT, "OS1").get(0);
        assertEquals(Arrays.asList(DIA, 480, 720, "04:00", "00:00"), linha.subList(0, 5));
        assertEquals("TURNO_A", linha.get(14));
        assertEquals(1, Apoio.consulta(DIARIO, "OS1").size());
    }

    @Test
    public void avisaFuncionarioInativoDesconhecidoOuAusente() throws Exception {
        // Three refusals follow in turn, each with its own message and no row written: an inactive
        // employee, the unknown code F9, and an absence covering the whole entry.
        Apoio.executa("UPDATE FUNCIONARIOS SET INATIVO = ?", "S");
        assertFalse(lanca("OS1", 480, 720, true));
        assertEquals("Funcionário cadastrado como Inativo!", Apoio.mensagens.get(0));
        assertTrue(Apoio.consulta(HT, "OS1").isEmpty());

        assertFalse(new ConHorasTrab().ValorizaFuncionario(DIA, 720, 480, true, "F9", "INCLUIR", "OS2", "S", "", false, 0.0));
        assertEquals("AVISO: Funcionário não encontrado", Apoio.mensagens.get(1));

        Apoio.executa("UPDATE FUNCIONARIOS SET INATIVO = ?", "N");
        Apoio.executa("INSERT INTO AUSENCIAS (FUNCI_CODI, DATA_INI, DATA_FIN, HORA_INI_MIN, HORA_FIM_MIN) VALUES (?, ?, ?, ?, ?)",
                "F1", DIA, DIA, 480, 720);
        assertFalse(lanca("OS3", 480, 720, true));
        assertTrue(Apoio.mensagens.get(2).contains("ausente"));
        assertTrue(Apoio.consulta(HT, "OS3").isEmpty());
    }

    @Test
    public void j18_bancoDeHorasSomaOsLancamentos() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET LANCAR_BANCO_HORAS = ?", "S");
        // 60 minutes and then 90 more, both after the shift, add up in one bank row: 150 minutes,
        // shown as "02:30".
        lanca("OS1", 1020, 1080, true);
        lanca("OS1", 1080, 1170, true);
        assertEquals(Arrays.asList(Arrays.asList(150, "02:30")),
                Apoio.consulta("SELECT TOTAL_EXTRA, TOTAL_EXTRA_HRS FROM BANCO_HORAS_EXTRAS WHERE FUNCI_CODI = ? AND DATA = ? AND OS_CODIGO = ?", "F1", DIA, "OS1"));
    }

    @Test
    public void alteracaoAtualizaAcompanhamentoESomaSoADiferencaDasExtras() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET LANCAR_BANCO_HORAS = ?", "S");
        // 08:00 às 18:00: 480 minutos normais e 120 extras; o banco recebe só as extras
        lanca("OS1", 480, 1080, true);
        // alterado para terminar às 18:30: 150 extras
        new ConHorasTrab().ValorizaFuncionario(DIA, 1110, 480, true, "F1", "ALTERAR", "OS1", "S", "Troca e alinhamento", false, 0.0);
        // ALTERAR replaces the entry instead of adding one. The bank ends at 150 extra minutes,
        // not 120 + 150, and the follow-up text is updated in place. The daily extra value is 30 +
        // 35 + 0.5 × 40 = 85.0.
        assertEquals(Arrays.asList(Arrays.asList(150, "02:30")), Apoio.consulta("SELECT TOTAL_EXTRA, TOTAL_EXTRA_HRS FROM BANCO_HORAS_EXTRAS"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, "F1", "Ana", "Troca e alinhamento")), Apoio.consulta(ACOMP, "OS1"));
        assertEquals(Arrays.asList(Arrays.asList(DIA, 85.0, 160.0, 150, 480)), Apoio.consulta(DIARIO, "OS1"));
    }
}
