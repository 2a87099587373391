/*
 * Tests the ConFuncoes helpers one at a time against tables emptied before each test. They cover
 * SQL and date formatting, parameter lookup, conversion between "HH:MM" and minutes, overlap of an
 * entry with a shift, lunch-break checks, absences, clashing entries, special dates, code
 * generators and employee lookups. Messages the helpers show are read from Apoio.mensagens.
 */
package controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Date;

import org.junit.Before;
import org.junit.Test;

public class ConFuncoesTest {

    private static final Date DIA = Date.valueOf("2026-12-16");
    private final ConFuncoes fnc = new ConFuncoes();

    @Before
    public void prepara() throws Exception {
        Apoio.limpar();
    }

    @Test
    public void j02_ajustaSqlEDatasAoFirebird() {
        // For FIREBIRD the + concatenation becomes ||, and for SQLSERVER it goes the other way.
        assertEquals("SELECT A || B FROM T", ConFuncoes.AjustaCommandText("SELECT A + B FROM T", "FIREBIRD"));
        assertEquals("SELECT A + B FROM T", ConFuncoes.AjustaCommandText("SELECT A || B FROM T", "SQLSERVER"));
        assertEquals("MM/dd/yyyy", ConFuncoes.RetornaFormatoData());
        assertEquals("DD/MM/YYYY", ConFuncoes.RetornaFormatoDataExibicao());
        assertEquals("16.12.2026", ConFuncoes.RetornaDataFormatada(DIA, true));
        assertEquals("16/12/2026", ConFuncoes.RetornaDataFormatada(DIA, false));
    }

    @Test
    public void j03_leParametroDoSistema() throws Exception {
        Apoio.executa("UPDATE PARAMS_OS SET VAL_CADHH = ?", "S");
        assertEquals("S", fnc.GetParametrosNew("mVAL_CADHH"));
        assertEquals("N", fnc.GetParametrosNew("mN_PERM_LHT_FUTURO"));
        // An unknown option yields "N" rather than null or an error.
        assertEquals("N", fnc.GetParametrosNew("opcaoDesconhecida"));
    }

    @Test
    public void j04_converteHorasEDiaDaSemana() {
        // 510 is 8 × 60 + 30.
        assertEquals(Integer.valueOf(510), fnc.TransformaHoraMinuto("08:30"));
        assertEquals("08:30", fnc.TransformaMinutoHora(510));
        assertEquals("Quarta", fnc.TradDiaSemana(DIA));
    }

    @Test
    public void transformaHoraMinutoDaZeroParaTextoVazioOuDeOutroTamanho() {
        assertEquals(Integer.valueOf(0), fnc.TransformaHoraMinuto(""));
        // Only five-character text such as "08:30" is converted. "8:30" has four characters and
        // yields 0, like the empty string.
        assertEquals(Integer.valueOf(0), fnc.TransformaHoraMinuto("8:30"));
    }

    @Test
    public void j05_minutosDoLancamentoDentroDoPlantao() {
        // The first pair is the shift and the second is the entry. 18:00–22:00 and 20:00–23:00
        // share 20:00–22:00, which is 120 minutes.
        assertEquals(Integer.valueOf(120), fnc.MinutosNoPeriodo("18:00", "22:00", "20:00", "23:00"));
    }

    @Test
    public void minutosNoPeriodoComMeiaNoite() {
        // lançamento atravessa a meia-noite
        assertEquals(Integer.valueOf(60), fnc.MinutosNoPeriodo("18:00", "22:00", "21:00", "02:00"));
        // plantão atravessa a meia-noite: lançamento antes e depois dela
        assertEquals(Integer.valueOf(30), fnc.MinutosNoPeriodo("22:00", "06:00", "23:00", "23:30"));
        // A shift from 22:00 to 06:00 also covers the early hours, so 02:00–04:00 lies wholly
        // inside it and gives 120.
        assertEquals(Integer.valueOf(120), fnc.MinutosNoPeriodo("22:00", "06:00", "02:00", "04:00"));
        // os dois atravessam
        assertEquals(Integer.valueOf(180), fnc.MinutosNoPeriodo("22:00", "06:00", "23:00", "02:00"));
    }

    @Test
    public void minutosNoPeriodoSemSobreposicaoOuEmBranco() {
        assertEquals(Integer.valueOf(0), fnc.MinutosNoPeriodo("18:00", "22:00", "08:00", "10:00"));
        // A blank "__:__" bound on either side of the shift gives 0 instead of an error.
        assertEquals(Integer.valueOf(0), fnc.MinutosNoPeriodo("__:__", "22:00", "20:00", "23:00"));
        assertEquals(Integer.valueOf(0), fnc.MinutosNoPeriodo("18:00", "__:__", "20:00", "23:00"));
    }

    @Test
    public void j06_lancamentoQueTerminaNoIntervalo() {
        // The arguments are entry start, entry end, break start and break end. 11:00–12:30 ends
        // inside the 12:00–13:00 break, so the result tells the caller to pull the end (horafinal)
        // back to 720.
        assertEquals("ok@horafinal@720", fnc.ValidaHoraDescIntervalo(660, 750, 720, 780));
        assertTrue(Apoio.mensagens.get(0).contains("atinge parcialmente"));
    }

    @Test
    public void validaHoraDescIntervaloDemaisCasos() {
        // An entry wholly inside the break is refused with "erro". One starting inside it gets its
        // start moved to 780, and one spanning it must be split. One clear of the break returns
        // "ok" with no message, which the final count of 3 confirms.
        assertEquals("erro", fnc.ValidaHoraDescIntervalo(720, 780, 720, 780));
        assertTrue(Apoio.mensagens.get(0).contains("inteiramente"));
        assertEquals("ok@horainicial@780", fnc.ValidaHoraDescIntervalo(750, 840, 720, 780));
        assertTrue(Apoio.mensagens.get(1).contains("atinge parcialmente"));
        assertEquals("dividir", fnc.ValidaHoraDescIntervalo(660, 840, 720, 780));
        assertTrue(Apoio.mensagens.get(2).contains("atravessa"));
        assertEquals("ok", fnc.ValidaHoraDescIntervalo(480, 600, 720, 780));
        assertEquals(3, Apoio.mensagens.size());
    }

    @Test
    public void j07_ausenciaQueSobrepoeOHorario() throws Exception {
        Apoio.executa("INSERT INTO AUSENCIAS (FUNCI_CODI, DATA_INI, DATA_FIN, HORA_INI_MIN, HORA_FIM_MIN) VALUES (?, ?, ?, ?, ?)",
                "F1", DIA, DIA, 480, 600);
        // Minutes are passed as text. The call gives false when they overlap a recorded absence
        // that day, as 500–550 does against 480–600, and true for 700–800.
        assertFalse(fnc.VerificaAusencia("F1", DIA, DIA, "500", "550"));
        assertTrue(fnc.VerificaAusencia("F1", DIA, DIA, "700", "800"));
    }

    @Test
    public void j08_lancamentoNoMesmoPeriodo() throws Exception {
        Apoio.executa("INSERT INTO HORASTRAB (OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF) VALUES (?, ?, ?, ?, ?)",
                "OS1", DIA, "F1", 480, 600);
        // 540–660 overlaps the stored 480–600 entry and gives true. 600–700 only touches its end
        // and gives false, and neither case shows a message.
        assertTrue(fnc.VerificaLancaHTMesmoPeriodo("OS2", "F1", DIA, 540, 660, "INCLUIR", DIA, null, null, false, false));
        assertFalse(fnc.VerificaLancaHTMesmoPeriodo("OS2", "F1", DIA, 600, 700, "INCLUIR", DIA, null, null, false, false));
        assertTrue(Apoio.mensagens.isEmpty());
    }

    @Test
    public void j09_contaDatasEspeciaisComOsDoisLimites() throws Exception {
        Apoio.executa("INSERT INTO DATAS (DATA) VALUES (?)", DIA);
        Apoio.executa("INSERT INTO DATAS (DATA) VALUES (?)", Date.valueOf("2026-12-25"));
        Apoio.executa("INSERT INTO DATAS (DATA) VALUES (?)", Date.valueOf("2026-12-26"));
        // Both limits count: the 16th and the 25th are included and the 26th is outside, giving 2.
        assertEquals(Integer.valueOf(2), fnc.DatasEspeciais(DIA, Date.valueOf("2026-12-25")));
    }

    @Test
    public void j10_proximoValorDoGenerator() throws Exception {
        // Apoio.limpar does not reset generators, so the test only checks that the next call adds
        // 1.
        Integer primeiro = fnc.PegaGeneratorN("GNR_ACOMPANHAMENTO");
        assertEquals(Integer.valueOf(primeiro + 1), fnc.PegaGeneratorN("GNR_ACOMPANHAMENTO"));
    }

    @Test
    public void j11_proximoCodigoDeLancamento() throws Exception {
        // PARAMS_HT is emptied before each test, so numbering starts at 1. RetornaCodigoHT returns
        // the last code without advancing it.
        assertEquals(Integer.valueOf(1), fnc.GeraCodigoHT());
        assertEquals(Integer.valueOf(2), fnc.GeraCodigoHT());
        assertEquals(Integer.valueOf(2), fnc.RetornaCodigoHT());
    }

    @Test
    public void geraCodigoHTComTabelaPreenchida() throws Exception {
        Apoio.executa("INSERT INTO PARAMS_HT (HT_ATUAL) VALUES (?)", 41);
        // With 41 stored as the current value, the next code is 41 + 1.
        assertEquals(Integer.valueOf(42), fnc.GeraCodigoHT());
    }

    @Test
    public void j12_nomeDoFuncionarioAtivo() throws Exception {
        Apoio.executa("INSERT INTO FUNCIONARIOS (FUNCI_CODI, FUNCI_NOME, INATIVO) VALUES (?, ?, ?)", "F1", "Ana", "N");
        Apoio.executa("INSERT INTO FUNCIONARIOS (FUNCI_CODI, FUNCI_NOME, INATIVO) VALUES (?, ?, ?)", "F2", "Bia", "S");
        assertEquals("Ana", fnc.VerificaFunciAtivo("F1"));
        // An employee with INATIVO 'S' yields null instead of the name.
        assertNull(fnc.VerificaFunciAtivo("F2"));
    }

    @Test
    public void j13_permissoesDoFuncionario() throws Exception {
        Apoio.executa("INSERT INTO FUNCIONARIOS (FUNCI_CODI, INATIVO, ADMINISTRATIVO, MANTENEDOR, OPERADOR) VALUES (?, ?, ?, ?, ?)",
                "F1", "N", "S", "N", "S");
        // There is one letter per flag, in the order ADMINISTRATIVO, MANTENEDOR, OPERADOR, so S,
        // N, S gives "SNS". An unknown code gives "NNN".
        assertEquals("SNS", fnc.RetornaPermissaoFunci("F1"));
        assertEquals("NNN", fnc.RetornaPermissaoFunci("F9"));
    }
}
