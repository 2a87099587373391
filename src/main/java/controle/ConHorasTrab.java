/*
 * Launches employee working hours against service orders into HORASTRAB and keeps the related
 * ACOMPANHAMENTO, HORASTRABDIA and BANCO_HORAS_EXTRAS rows in step, all through the shared
 * connection ConConexao.con. ValorizaFuncionario is the entry point for a valued launch. It reads
 * the employee, splits a span that crosses midnight into two days, checks each day against the
 * employee's plantão schedule and lunch break, and calls InsereFuncionario for each span it
 * settles on. It closes the shared connection when it finishes. InsereFuncionario splits the span
 * into normal, overtime and special-date minutes and prices them from HH when valuation is on. It
 * then writes the HORASTRAB row, updates the day totals and, when enabled, the hours bank through
 * LancarHorasBancoHoras. The smaller methods write or delete single rows identified by order,
 * date, employee and start minute, and PesquisaHT lists entries whose end is still 0.
 */
package controle;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

import modelo.HORASTRAB;

/**
 * One instance keeps its prepared statements in fields and reuses them across calls, and asks the
 * user through JOptionPane dialogs where a launch needs a decision. Each method prints an
 * SQLException raised in its main try block instead of rethrowing it, and reports failure through
 * a null or false result.
 */
public class ConHorasTrab {

    /**
     * pstm serves LancarHorasBancoHoras, pstm1 the HH lookup, pstm2 the HORASTRABDIA read and
     * write, pstm3 the ACOMPANHAMENTO write, pstmValoriza the employee lookup and pstmInsere the
     * HORASTRAB write. Each one is prepared anew where it is used before anything is bound to it.
     */
    private PreparedStatement pstm;
    private PreparedStatement pstm1;
    private PreparedStatement pstm2;
    private PreparedStatement pstm3;
    private PreparedStatement pstmValoriza;
    private PreparedStatement pstmInsere;
    private Date dtatual;
    private ResultSet rs;
    private ResultSet rs2;
    private ResultSet rs3;
    private ResultSet rs4;
    /**
     * PesquisaHT appends its WHERE and ORDER BY clauses to this text.
     */
    private final String SELECT = " SELECT * FROM HORASTRAB ";
    /**
     * Seven placeholders, bound by LancarHT in column order, with HT_HORANOF fixed at 0 and
     * FUNCI_PEND at S.
     */
    private final String INSERT = " INSERT INTO HORASTRAB(OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF, FUNCI_PEND, FUNCI_NOME) VALUES(?,?,?,?,?,?,?)";
    /**
     * Only the same four columns that DELETE matches on go into HORASTRABCONCLU, and inserirHTC
     * binds them in this order.
     */
    private final String INSERTCONCLU = " INSERT INTO HORASTRABCONCLU(OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI) VALUES(?,?,?,?)";
    /**
     * Forty-four SET placeholders followed by the four WHERE placeholders, 48 in all. The UPDATE
     * that InsereFuncionario builds for ALTERAR leaves out HT_CODIGO and has 47.
     */
    private final String UPDATE = " UPDATE HORASTRAB SET OS_CODIGO = ?, HT_DATA = ?, FUNCI_CODI = ?, HT_HORANOI = ?, HT_HORANOF = ?, FUNCAO_COD = ?, PEND_CODIG = ?, PEND_DESCR = ?, PEND_SOLUC = ?, HT_DESCRIC = ?, HT_PENDENC = ?, FUNCI_NOME = ?, VIRTUA_HNI = ?, VIRTUA_HNF = ?, PLANT_DESC = ?, HH_VL_NORM = ?, HH_VL_DF = ?, HH_VL_HE1 = ?, HH_VL_HE2 = ?, HH_VL_HE3 = ?, HH_VL_ADNO = ?, HH_VL_INSA = ?, HH_VL_PERI = ?, HH_VL_REPO = ?, HT_VL_TOTA = ?, VL_TOT_EXT = ?, HT_NORMAL = ?, HT_NORM_M = ?, HT_DF = ?, HT_AD_NOTU = ?, HT_TOTALEX = ?, HT_TOTALNO = ?, HT_TOT_EX2 = ?, HT_TOT_NO2 = ?, FUNCI_PEND = ?, COD_HORASTRAB = ?, AREA_CODIG = ?, CAU_CODIGO = ?, DEF_CODIGO = ?, SINT_CODIG = ?, SOL_CODIGO = ?, HT_TIP_LAN = ?, HT_CODIGO = ?, HT_VL_FIXO = ? WHERE OS_CODIGO = ? AND HT_DATA = ? AND FUNCI_CODI = ? AND HT_HORANOI = ? ";
    /**
     * OS_CODIGO, HT_DATA, FUNCI_CODI and HT_HORANOI together pick out one HORASTRAB row here, in
     * both UPDATE texts and in the lookup InsereFuncionario runs before an alteration.
     */
    private final String DELETE = " DELETE FROM HORASTRAB WHERE OS_CODIGO = ? AND HT_DATA = ? AND FUNCI_CODI = ? AND HT_HORANOI = ? ";

    /**
     * Realiza o lançamento do Funcionário
     */
    public Boolean LancarHT(HORASTRAB ht) throws SQLException {
        // Writes an open entry for the employee, with the name looked up in FUNCIONARIOS first and
        // stored with the row. Returns true after the insert, and null when the connection check
        // fails or an SQLException occurs, so null signals failure to callers.
        try {
            if (ConConexao.con.isClosed() && ConConexao.isConectado().equals(false)) {
                return null;
            } else {
                ResultSet rslancaht = null;
                String nomefunci = null;
                // The name query is keyed by FUNCI_CODI. If it returns several rows, the last one
                // read wins. With none, nomefunci stays null and is bound as SQL NULL.
                PreparedStatement pstmlancaht = ConConexao.con.prepareStatement("SELECT FUNCI_NOME FROM FUNCIONARIOS WHERE FUNCI_CODI = ? ");
                pstmlancaht.setString(1, ht.getFUNCI_CODI());
                rslancaht = pstmlancaht.executeQuery();
                while (rslancaht.next()) {
                    nomefunci = rslancaht.getString("FUNCI_NOME");
                }
                PreparedStatement pstminsert = ConConexao.con.prepareStatement(INSERT);
                pstminsert.setString(1, ht.getOS_CODIGO());
                // HT_DATA is bound from the entry's getHT_DATAFIRE value, as in ExcluirHT and
                // inserirHTC, so all three address the same stored date.
                pstminsert.setDate(2, ht.getHT_DATAFIRE());
                pstminsert.setString(3, ht.getFUNCI_CODI());
                pstminsert.setInt(4, ht.getHT_HORANOI());
                // An end minute of 0 is what PesquisaHT selects on, so every row written here
                // shows up there until its end is changed.
                pstminsert.setInt(5, 0);
                pstminsert.setString(6, "S");
                pstminsert.setString(7, nomefunci);
                pstminsert.executeUpdate();
                return true;
            }
        } catch (SQLException e) {
            System.out.println("Erro no lançamento: " + e.getMessage());

        }
        return null;
    }

    /**
     * Returns the open entries of one employee, those with HT_HORANOF = 0, ordered by HT_DATA, as
     * a live ResultSet that the caller reads and closes. Null means the connection check failed or
     * an SQLException was printed.
     */
    public ResultSet PesquisaHT(String codigo) {
        try {
            if (ConConexao.isConectado().equals(false)) {
                return null;
            } else {
                String CommandSQL = SELECT + " WHERE FUNCI_CODI = ?" + " AND HT_HORANOF = 0" + " ORDER BY HT_DATA ";
                // The SQL text goes through ConFuncoes.AjustaCommandText with the database type
                // from ConConexao before it is prepared, so any change to the text passes through
                // the same step.
                CommandSQL = ConFuncoes.AjustaCommandText(CommandSQL, ConConexao.getTipoBanco());
                PreparedStatement p = ConConexao.con.prepareStatement(CommandSQL);
                // codigo must not be null: toString on null throws NullPointerException, which
                // this method does not catch.
                p.setString(1, codigo.toString());
                ResultSet rs = p.executeQuery();
                return rs;
            }

        } catch (SQLException e) {
            System.out.println("Erro na pesquisa: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns false when disconnected or when the delete raised an SQLException, which is printed,
     * not rethrown. It returns true even if no row matched.
     */
    public Boolean ExcluirHT(HORASTRAB ht) throws SQLException {
        try {
            if (ConConexao.isConectado().equals(false)) {
                return false;
            } else {
                // Binds the four key columns in the order of the DELETE text. A row whose stored
                // HT_HORANOI differs from the entry's value is left in place.
                PreparedStatement pstmdeletar = ConConexao.con.prepareStatement(DELETE);
                pstmdeletar.setString(1, ht.getOS_CODIGO());
                pstmdeletar.setDate(2, ht.getHT_DATAFIRE());
                pstmdeletar.setString(3, ht.getFUNCI_CODI());
                pstmdeletar.setInt(4, ht.getHT_HORANOI());
                pstmdeletar.executeUpdate();
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Copies the key columns of an entry into HORASTRABCONCLU. Returns false when disconnected or
     * when the insert raises an SQLException, which is printed, and true otherwise.
     */
    public Boolean inserirHTC(HORASTRAB ht) throws SQLException {
        try {
            if (ConConexao.isConectado().equals(false)) {
                return false;
            } else {
                PreparedStatement pstminserir = ConConexao.con.prepareStatement(INSERTCONCLU);
                pstminserir.setString(1, ht.getOS_CODIGO());
                pstminserir.setDate(2, ht.getHT_DATAFIRE());
                pstminserir.setString(3, ht.getFUNCI_CODI());
                pstminserir.setInt(4, ht.getHT_HORANOI());
                pstminserir.executeUpdate();
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Valoriza o funcionário que foi lançado para realizar a OS
     */
    public Boolean ValorizaFuncionario(Date adata, Integer ahorafinal, Integer ahorainicial,
            Boolean aexibemsg, String funcicod, String aIncluir_Altera, String acodOS, String afunciPend,
            String aDescricao, Boolean aUtilizarValorFixo, Double aValorFixo) throws SQLException {
        // ret ends as set by the last launch attempt: false when InsereFuncionario stopped it after
        // a message. An inactive employee is not launched. An SQLException is printed and ret is
        // returned as it stood.
        Boolean ret = false;
        // For each employee row found, the launch runs once per calendar day the span touches: one
        // pass for a span within a day, two when it crosses midnight. Each pass reads that day's
        // plantão rows, decides the start and end to launch and calls InsereFuncionario, whose
        // null result counts as success. The finally block closes ConConexao.con on every exit
        // from this try, including each early return of false, so later database calls find it
        // closed unless it is reopened.
        try {
            if (ConConexao.isConectado().equals(false)) {
                return false;
            } else {
                ConFuncoes fnc = new ConFuncoes();
                //Controla a qtd de dias a ser lançado por conta do horário 
                Integer contador = 1;
                // contalancto is the number of daily passes: 1, or 2 when the start minute is
                // greater than the end minute.
                Integer contalancto = 1;
                // Column order matters here: the inactive check reads column 2 by index, the
                // plantão type is read as column 3 and the plantão description as column 4.
                String selectgeral = "SELECT FUNCI_CODI, INATIVO,  TIP_PLANTAO, PLANT_DESC, FUNCI_NOME, FUNCAO_COD, AREA_CODIG  FROM FUNCIONARIOS WHERE FUNCI_CODI = ?";

                pstmValoriza = ConConexao.con.prepareStatement(selectgeral);
                pstmValoriza.setString(1, funcicod);
                ResultSet rsValoriza = pstmValoriza.executeQuery();
                // InsereFuncionario reads this list by position: 0 the code, 2 the plantão type, 3
                // the plantão description, 4 the name, 5 the function code. The adds below must
                // keep this order.
                ArrayList<String> ListaFunci = new ArrayList<String>();
                ListaFunci.clear();
                while (rsValoriza.next()) {
                    //Verifica se o funcionário está inativo
                    if ("S".equals(rsValoriza.getString(2))) {
                        JOptionPane.showMessageDialog(null, "Funcionário cadastrado como Inativo!");
                        return false;
                    }
                    // These prints only trace the employee columns to the console and change no
                    // value.
                    System.out.println("Posição 1: " + rsValoriza.getString("FUNCI_CODI"));
                    System.out.println("Posição 2: " + rsValoriza.getString("INATIVO"));
                    System.out.println("Posição 3: " + rsValoriza.getString("TIP_PLANTAO"));
                    System.out.println("Posição 4: " + rsValoriza.getString("PLANT_DESC"));
                    System.out.println("Posição 5: " + rsValoriza.getString("FUNCI_NOME"));
                    System.out.println("Posição 6: " + rsValoriza.getString("FUNCAO_COD"));
                    System.out.println("Posição 7: " + rsValoriza.getString("AREA_CODIG"));
                    //Carrega Dados
                    ListaFunci.add(rsValoriza.getString("FUNCI_CODI"));      //0     
                    ListaFunci.add(rsValoriza.getString("INATIVO"));         //1
                    ListaFunci.add(rsValoriza.getString("TIP_PLANTAO"));     //2
                    ListaFunci.add(rsValoriza.getString("PLANT_DESC"));      //3
                    ListaFunci.add(rsValoriza.getString("FUNCI_NOME"));      //4
                    ListaFunci.add(rsValoriza.getString("FUNCAO_COD"));      //5
                    ListaFunci.add(rsValoriza.getString("AREA_CODIG"));      //6
                    // dataini and datafim are compared by reference below, not by value. datafim
                    // is the same object as dataini for a one-day span, and a new Date for a span
                    // that crosses midnight.
                    Date dataini = adata;
                    Date datafim;
                    // Start 1320 and end 120 cross midnight, so contalancto becomes 2 and datafim
                    // the next day. Equal start and end, such as 480 and 480, stay on one day.
                    if (ahorainicial > ahorafinal) {
                        contalancto = 2;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dataini);
                        // Adding one DAY_OF_MONTH rolls over month and year ends, so the last day
                        // of a month moves to the first of the next.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        datafim = new Date(calendar.getTimeInMillis());
                    } else {
                        datafim = dataini;
                    }

                    Boolean diferente = true;
                    Integer ihorainitemp;
                    Integer ihorafimtemp;
                    // datalan is the date of the current pass and starts as the very same object
                    // as dataini, which the reference checks rely on.
                    Date datalan = dataini;
                    // Each pass handles one calendar day. contador is declared outside the
                    // employee loop and is never reset.
                    while (contador <= contalancto) {
                        //verifica se o horário é entre dois dias
                        if (dataini != datafim) {
                            // This is also a reference check. It is true only on the first pass,
                            // before the end of the pass replaces datalan with a new Date for the
                            // next day.
                            if (datalan == dataini) //define a hora incial e hora final
                            {
                                // This is the first day of a span that crosses midnight, launched
                                // from the requested start to minute 1439. With 1320 to 120 this
                                // gives 1320–1439.
                                ihorainitemp = ahorainicial;
                                //último minuto do dia
                                ihorafimtemp = 1439;
                            } else {
                                // This is the second day, launched from minute 0 to the requested
                                // end, for example 0–120. The mode is forced to INCLUIR for this
                                // pass because aIncluir_Altera is reassigned.
                                aIncluir_Altera = "INCLUIR";
                                ihorainitemp = 0;
                                ihorafimtemp = ahorafinal;
                            }
                        } else {
                            // A one-day span is launched with the requested start and end
                            // unchanged.
                            ihorainitemp = ahorainicial;
                            ihorafimtemp = ahorafinal;
                        }
                        // The connection is checked again before each pass's queries. A false
                        // result here ends the call with false.
                        if (ConConexao.isConectado().equals(false)) {
                            return false;
                        } else {
                            ArrayList<String> ListaPlantao = new ArrayList<String>();
                            ListaPlantao.clear();
                            PreparedStatement pstmPlantao;
                            ResultSet rsPlantao;
                            // Plantão type A reads the schedule assigned to the employee for this
                            // date in PLANTAOANUAL_FUNCI, joined with PLANTAOHH for the weekday.
                            // Any other type reads PLANTAOHH by the employee's PLANT_DESC. Both
                            // selects list DESCONTA_INTERVALO, PLANT_MANE, PLANT_MANS, PLANT_TARE
                            // and PLANT_TARS first, so columns 3 and 4 read later are PLANT_MANS
                            // and PLANT_TARE either way.
                            if ("A".equals(rsValoriza.getString(3))) {
                                String selectaux = "SELECT P.DESCONTA_INTERVALO, P.PLANT_MANE, P.PLANT_MANS, P.PLANT_TARE, P.PLANT_TARS, P.PLANT_HORADIA, P.PLANT_DESC, PA.* FROM PLANTAOANUAL_FUNCI PA, PLANTAOHH P WHERE P.PLANT_DESC = PA.PLANT_DESC AND PA.FUNCI_CODI = ? AND PA.PERIO_INI = ? AND P.PLANT_DIA = ? ";
                                pstmPlantao = ConConexao.con.prepareStatement(selectaux);
                                pstmPlantao.setString(1, funcicod);
                                pstmPlantao.setDate(2, datalan);
                                // The weekday text comes from TradDiaSemana and must equal
                                // PLANT_DIA as stored for any row to be found.
                                pstmPlantao.setString(3, fnc.TradDiaSemana(datalan));
                                rsPlantao = pstmPlantao.executeQuery();
                                //Carrega Dados
                                ListaPlantao.add(funcicod);         //0
                                ListaPlantao.add(datalan.toString());       //1
                                ListaPlantao.add(fnc.TradDiaSemana(datalan));    //2
                            } else {
                                String selectaux = "SELECT  DESCONTA_INTERVALO, PLANT_MANE, PLANT_MANS, PLANT_TARE, PLANT_TARS, PLANT_HORADIA, PLANT_DESC FROM PLANTAOHH WHERE PLANT_DESC = ? AND PLANT_DIA = ? ";
                                pstmPlantao = ConConexao.con.prepareStatement(selectaux);
                                pstmPlantao.setString(1, rsValoriza.getString(4));
                                pstmPlantao.setString(2, fnc.TradDiaSemana(datalan));
                                rsPlantao = pstmPlantao.executeQuery();
                                //Carrega Dados
                                ListaPlantao.add(rsValoriza.getString(4));       //0
                                ListaPlantao.add(datalan.toString());       //1
                            }
                            // vminutoperiodo is the overlap of the span with the plantão window. A
                            // value of zero still launches the span, through the last branch
                            // below.
                            Integer vminutoperiodo = 0;     //variavel auxiliar para validação
                            Integer ttreg = 0;
                            //verifica se tem mais de um periodo (Turno)
                            while (rsPlantao.next()) {
                                ttreg++;
                                System.out.println("Posição 1: " + rsPlantao.getString("DESCONTA_INTERVALO"));
                                System.out.println("Posição 2: " + rsPlantao.getString("PLANT_MANE"));
                                System.out.println("Posição 3: " + rsPlantao.getString("PLANT_MANS"));
                                System.out.println("Posição 4: " + rsPlantao.getString("PLANT_TARE"));
                                System.out.println("Posição 5: " + rsPlantao.getString("PLANT_TARS"));
                                System.out.println("Posição 6: " + rsPlantao.getString("PLANT_HORADIA"));
                                System.out.println("Posição 7: " + rsPlantao.getString("PLANT_DESC"));
                            }
                            rsPlantao = pstmPlantao.executeQuery();
                            //validação para realizar o lançamento
                            if (ttreg > 0) {
                                while (rsPlantao.next()) {
                                    // Only a span that crosses midnight measures the overlap. With
                                    // a single plantão row, the afternoon window
                                    // PLANT_TARE–PLANT_TARS is tried first, and the morning window
                                    // PLANT_MANE–PLANT_MANS is the fallback when that gives 0.
                                    // With several rows, each row is measured against its morning
                                    // window.
                                    if (dataini != datafim) {
                                        if (ttreg == 1) {
                                            vminutoperiodo = fnc.MinutosNoPeriodo(rsPlantao.getString("PLANT_TARE"),
                                                    rsPlantao.getString("PLANT_TARS"), fnc.TransformaMinutoHora(ihorainitemp),
                                                    fnc.TransformaMinutoHora(ihorafimtemp));
                                            if (vminutoperiodo == 0) {
                                                vminutoperiodo = fnc.MinutosNoPeriodo(rsPlantao.getString("PLANT_MANE"),
                                                        rsPlantao.getString("PLANT_MANS"), fnc.TransformaMinutoHora(ihorainitemp),
                                                        fnc.TransformaMinutoHora(ihorafimtemp));
                                            }
                                        } else {
                                            vminutoperiodo = fnc.MinutosNoPeriodo(rsPlantao.getString("PLANT_MANE"),
                                                    rsPlantao.getString("PLANT_MANS"), fnc.TransformaMinutoHora(ihorainitemp),
                                                    fnc.TransformaMinutoHora(ihorafimtemp));
                                        }
                                    } else {
                                        // A one-day span sets 1 so that it always reaches the
                                        // interval check below.
                                        vminutoperiodo = 1;
                                    }
                                    if (vminutoperiodo > 0) {
                                        // The break check needs DESCONTA_INTERVALO = S and both
                                        // afternoon times filled. Other rows are launched as
                                        // given.
                                        if ("S".equals(rsPlantao.getString("DESCONTA_INTERVALO"))
                                                && !"".equals(rsPlantao.getString("PLANT_TARE"))
                                                && !"".equals(rsPlantao.getString("PLANT_TARS"))) {
                                            // ValidaHoraDescIntervalo compares the span with the
                                            // break between PLANT_MANS and PLANT_TARE, both passed
                                            // through TransformaHoraMinuto. Its text reply is
                                            // matched below by substrings, and the first match
                                            // wins.
                                            String retorno = fnc.ValidaHoraDescIntervalo(ihorainitemp,
                                                    ihorafimtemp, fnc.TransformaHoraMinuto(rsPlantao.getString("PLANT_MANS")),
                                                    fnc.TransformaHoraMinuto(rsPlantao.getString("PLANT_TARE")));
                                            String auxilio = null;
                                            //lança novo horário senão permitirá lançar no período
                                            if (retorno.indexOf("@horainicial@") >= 0) {
                                                auxilio = "ok";
                                                ihorainitemp = fnc.TransformaHoraMinuto(rsPlantao.getString("PLANT_TARE"));
                                            } else if (retorno.indexOf("@horafinal@") >= 0) {
                                                auxilio = "ok";
                                                ihorafimtemp = fnc.TransformaHoraMinuto(rsPlantao.getString("PLANT_MANS"));
                                            } else if (retorno.indexOf("k") >= 0 && retorno.length() == 2) {
                                                auxilio = "ok";
                                            } else if (retorno.indexOf("rro") >= 0) {
                                                auxilio = "erro";
                                            } else if (retorno.indexOf("vidir") >= 0) {
                                                auxilio = "dividir";
                                            }
                                            if ("erro".equals(auxilio)) {
                                                diferente = false; // não pode lançar a tarde                        
                                                ret = false;
                                            } else if ("dividir".equals(auxilio)) {
                                                try {
                                                    //Este trecho é válido quando lança funcionário a tarde e tem intervalo de almoço no meio do horário 
                                                    //e retorno diferente de (ok e horainicial e horafinal)
                                                    ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan, ihorainitemp,
                                                            fnc.TransformaHoraMinuto(rsPlantao.getString(3)), funcicod, true, aIncluir_Altera,
                                                            acodOS, datalan, aIncluir_Altera, aIncluir_Altera, afunciPend, "",
                                                            aDescricao, null, null, null, null, aUtilizarValorFixo, aValorFixo,
                                                            ttreg, afunciPend));

                                                    // ret is true only if neither launch returned FALSE.
                                                    // The call comes before && ret, so the second launch
                                                    // runs even when the first was refused.
                                                    ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan,
                                                            fnc.TransformaHoraMinuto(rsPlantao.getString(4)), ihorafimtemp, funcicod, true, aIncluir_Altera,
                                                            acodOS, datalan, aIncluir_Altera, aIncluir_Altera, afunciPend, "",
                                                            aDescricao, null, null, null, null, aUtilizarValorFixo, aValorFixo,
                                                            ttreg, afunciPend)) && ret;
                                                } catch (ParseException ex) {
                                                    // A ParseException from either launch is printed and
                                                    // shown, and ret keeps the value it had before.
                                                    System.out.println("Erro rotina inserefuncionário: " + ex);
                                                    JOptionPane.showMessageDialog(null, "ATENÇÃO: Erro ao inserir horas trabalhadas.");
                                                }
                                            } else if ("ok".equals(auxilio)) {
                                                try {
                                                    //Este trecho é válido quando lança funcionário a tarde e tem intervalo de almoço no início do horário 
                                                    //e retorno diferente de (ok e horainicial e horafinal)                        
                                                    ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan, ihorainitemp,
                                                            ihorafimtemp, funcicod, true, aIncluir_Altera, acodOS, datalan,
                                                            aIncluir_Altera, aIncluir_Altera, afunciPend, "",
                                                            aDescricao, null, null, null, null, aUtilizarValorFixo,
                                                            aValorFixo, ttreg, afunciPend));

                                                } catch (ParseException ex) {
                                                    System.out.println("Erro rotina inserefuncionário: " + ex);
                                                    JOptionPane.showMessageDialog(null, "ATENÇÃO: Erro ao inserir horas trabalhadas.");
                                                }
                                            } else {
                                                //Não lança, pois, fica fora do horário normal
                                                ret = false;
                                            }

                                        } else //os outros que irá lançar por conta do seu período de trabalho funcionando
                                        //não são questionados e insere de acordo com a regra dos plantões
                                        {
                                            try {
                                                // ret takes this launch's result, which replaces the
                                                // result of any earlier plantão row in the same
                                                // pass.
                                                ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan, ihorainitemp, ihorafimtemp,
                                                        funcicod, true, aIncluir_Altera, acodOS, datalan, aIncluir_Altera, aIncluir_Altera,
                                                        afunciPend, "", aDescricao, null, null, null, null,
                                                        aUtilizarValorFixo, aValorFixo, ttreg, afunciPend));
                                            } catch (ParseException ex) {
                                                System.out.println("Erro rotina inserefuncionário: " + ex);
                                                JOptionPane.showMessageDialog(null, "ATENÇÃO: Erro ao inserir horas trabalhadas.");
                                            }
                                        }

                                    } else {
                                        // With no overlap, the span is still launched unchanged.
                                        // InsereFuncionario then measures the normal minutes
                                        // against the plantão itself.
                                        try {
                                            //Segue a regra abaixo, como hora trabalhada de data especial pois
                                            //o funcionário encontra-se de serviço neste período
                                            ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan, ihorainitemp, ihorafimtemp,
                                                    funcicod, true, aIncluir_Altera, acodOS, datalan, aIncluir_Altera, aIncluir_Altera,
                                                    afunciPend, "", aDescricao, null, null, null, null,
                                                    aUtilizarValorFixo, aValorFixo, ttreg, afunciPend));
                                        } catch (ParseException ex) {
                                            System.out.println("Erro rotina inserefuncionário: " + ex);
                                            JOptionPane.showMessageDialog(null, "ATENÇÃO: Erro ao inserir horas trabalhadas.");
                                        }
                                    }

                                }
                                //Caso não tenha encontrado plantão, é lançado como hora extra
                            } else {
                                // When aexibemsg is false nobody is asked, and the launch goes
                                // ahead as overtime.
                                Integer resp = JOptionPane.YES_OPTION;
                                if (aexibemsg) {
                                    // The dialog's answer replaces the default YES. Choosing NO or
                                    // closing the dialog leaves ret false and launches nothing.
                                    resp = JOptionPane.showConfirmDialog(null, "Este funcionário não esta disponivel neste Horário/Período. \n Deseja continuar e realizar o lançamento como Hora Extra?", "Atenção", JOptionPane.YES_NO_OPTION);
                                }
                                if (resp == JOptionPane.YES_OPTION) {
                                    try {
                                        // ttreg is 0 here, and InsereFuncionario receives it as
                                        // rowcontrs2_plantao.
                                        ret = !Boolean.FALSE.equals(InsereFuncionario(ListaFunci, ListaPlantao, datalan, ihorainitemp, ihorafimtemp,
                                                funcicod, true, aIncluir_Altera, acodOS, datalan, aIncluir_Altera, aIncluir_Altera,
                                                afunciPend, "", aDescricao, null, null, null, null,
                                                aUtilizarValorFixo, aValorFixo, ttreg, afunciPend));
                                    } catch (ParseException ex) {
                                        System.out.println("Erro rotina inserefuncionário: " + ex);
                                        JOptionPane.showMessageDialog(null, "ATENÇÃO: Erro ao inserir horas trabalhadas.");
                                    }
                                } else {
                                    ret = false;
                                }
                            }
                            // The date moves on only while datalan is a different object from
                            // datafim. After the first pass of a span that crosses midnight,
                            // datalan becomes a new Date for the next day. For a one-day span,
                            // datalan, dataini and datafim stay the same object and nothing
                            // changes.
                            if (datafim != datalan) {
                                Calendar calendardatafim = Calendar.getInstance();
                                calendardatafim.setTime(datalan);
                                calendardatafim.add(Calendar.DAY_OF_MONTH, 1);
                                datalan = new Date(calendardatafim.getTimeInMillis());
                            }
                            // contador passes contalancto after the last pass, which ends the
                            // loop.
                            ++contador;
                        }

                    }//Fim do Loop (duas ou s/ datas)
                }
                // contador only passes 1 once an employee row was read.
                if (contador == 1) {
                    JOptionPane.showMessageDialog(null, "AVISO: Funcionário não encontrado");
                    ret = false;
                }
            }
        } catch (SQLException e) {
            System.out.println("Erro rotina valorizafuncionario: " + e.getMessage());
        } finally {
            // COM certeza vai desconectar
            ConConexao.con.close();
        }
        return ret;

    }

    /* Função para inserir o funcionário ao lançamento */
    public Boolean InsereFuncionario(ArrayList rs_funci, ArrayList rs2_plantao, Date datalan, Integer ihorainicial, Integer ihorafinal, String sfuncionario,
            Boolean aexibemsg, String ainclui_altera, String acodos, Date adataaltera, String afim_altera, String aini_altera, String acodpend, String adescpend, String adescricao,
            String asintoma, String adefeito, String acausa, String asolucao, Boolean autilizavalorfixo, Double aValor_Fixo, Integer rowcontrs2_plantao, String afuncipend) throws SQLException, ParseException {
        //Variaveis 
        Integer vIntervaloAlmoco = null;
        // Returns false when the launch is refused, usually after a dialog, and null on every
        // other normal exit, including a successful write, a printed SQLException or a lost
        // connection. The caller counts anything but FALSE as success. The work runs in this
        // order: the absence and same-period checks, building the HORASTRAB statement, the
        // ACOMPANHAMENTO write, the minute split, valuation from HH, then the HORASTRAB write, the
        // hours bank and the HORASTRABDIA totals.
        String tipoplantao = "";
        // This local SELECT shadows the class constant and holds the HORASTRAB INSERT or UPDATE
        // text. SELECTACOMP holds the ACOMPANHAMENTO statement.
        String SELECT = null, SELECTACOMP = null;
        ConFuncoes fnc = new ConFuncoes();

        // VerificaAusencia gets datalan as both start and end date and the two minutes as decimal
        // text, for example 480 as "480".
        if (fnc.VerificaAusencia(sfuncionario, datalan, datalan, Integer.toString(ihorainicial), Integer.toString(ihorafinal)).equals(false))
        {

            if (aexibemsg.equals(true)) //Não é impeditivo quando não exibe mensagem
            {
                JOptionPane.showMessageDialog(null, "ATENÇÃO: Este funcionário encontra-se ausente! \n Favor selecionar outro funcionário para este periodo.");
                return false;
            }
        }
        //verificar a configuração de lançar funcionario duas ou mais vezes no mesmo horários do mesmo dia                
        if ("S".equals(fnc.GetParametrosNew("mPermiteHTIgualPeri"))) {
            if (fnc.VerificaLancaHTMesmoPeriodo(acodos, sfuncionario, datalan, ihorainicial, ihorafinal, ainclui_altera, adataaltera, aini_altera, afim_altera, aexibemsg, false).equals(false)) {
                return false;
            }
        }
        //Valoriza segundo o parâmetro de "MVAL_CADHH" = S (Cadastro de Homem/Hora) 
        //Carrega variaveis
        //Variaveis para módulo valorização HORAS
        Boolean Entrou = false;
        Double valorN = 0.00, valorHE1 = 0.00, valorHE2 = 0.00, valorHE3 = 0.00, valorDF = 0.00, valorAN = 0.00, valorPERI = 0.00,
                Valortotal_geral = 0.00, Valortotal_extra = 0.00, ValorInsalubre = 0.00;
        // MinHE1, MinHE2 and MinHE3 hold the overtime minutes split into tiers. The other counters
        // hold the span's normal, special-date, night and overtime minutes.
        Integer minutosN = 0, minutosDF = 0, MinHE1 = 0, MinHE2 = 0, MinHE3 = 0, minutosAN = 0, minutosEx = 0;
        Double TotalHoras = 0.00;
        Integer TotMnts = 0;
        // On an alteration, the overtime minutes and values that the entry already launched.
        Integer minutosExAnterior = 0;
        Double valorNAnterior = 0.00, Valortotal_extraAnterior = 0.00;
        try {
            if (ConConexao.isConectado().equals(false)) {
                return null;
            } else {
                // ALTERAR builds an UPDATE with 43 SET placeholders plus the key placeholders 44
                // to 47. INCLUIR builds an INSERT with 44 placeholders, where 43 is HT_CODIGO and
                // 44 is HT_VL_FIXO. Every later bind of 42 to 47 depends on which text was chosen.
                if ("ALTERAR".equals(ainclui_altera)) {
                    SELECT = " UPDATE HORASTRAB SET OS_CODIGO = ?, HT_DATA = ?, FUNCI_CODI = ?, HT_HORANOI = ?, HT_HORANOF = ?, FUNCAO_COD = ?, PEND_CODIG = ?, PEND_DESCR = ?, PEND_SOLUC = ?, HT_DESCRIC = ?, HT_PENDENC = ?, FUNCI_NOME = ?, VIRTUA_HNI = ?, VIRTUA_HNF = ?, PLANT_DESC = ?, HH_VL_NORM = ?, HH_VL_DF = ?, HH_VL_HE1 = ?, HH_VL_HE2 = ?, HH_VL_HE3 = ?, HH_VL_ADNO = ?, HH_VL_INSA = ?, HH_VL_PERI = ?, HH_VL_REPO = ?, HT_VL_TOTA = ?, VL_TOT_EXT = ?, HT_NORMAL = ?, HT_NORM_M = ?, HT_DF = ?, HT_AD_NOTU = ?, HT_TOTALEX = ?, HT_TOTALNO = ?, HT_TOT_EX2 = ?, HT_TOT_NO2 = ?, FUNCI_PEND = ?, COD_HORASTRAB = ?, AREA_CODIG = ?, CAU_CODIGO = ?, DEF_CODIGO = ?, SINT_CODIG = ?, SOL_CODIGO = ?, HT_TIP_LAN = ?, HT_VL_FIXO = ? WHERE OS_CODIGO = ? AND HT_DATA = ? AND FUNCI_CODI = ? AND HT_HORANOI = ? ";
                } else if ("INCLUIR".equals(ainclui_altera)) {
                    SELECT = " INSERT INTO HORASTRAB(OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF, FUNCAO_COD, PEND_CODIG, PEND_DESCR, PEND_SOLUC, HT_DESCRIC, HT_PENDENC, FUNCI_NOME, VIRTUA_HNI, VIRTUA_HNF, PLANT_DESC, HH_VL_NORM, HH_VL_DF, HH_VL_HE1, HH_VL_HE2, HH_VL_HE3, HH_VL_ADNO, HH_VL_INSA, HH_VL_PERI, HH_VL_REPO, HT_VL_TOTA, VL_TOT_EXT, HT_NORMAL, HT_NORM_M, HT_DF, HT_AD_NOTU, HT_TOTALEX, HT_TOTALNO, HT_TOT_EX2, HT_TOT_NO2, FUNCI_PEND, COD_HORASTRAB, AREA_CODIG, CAU_CODIGO, DEF_CODIGO, SINT_CODIG, SOL_CODIGO, HT_TIP_LAN, HT_CODIGO, HT_VL_FIXO)"
                            + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                }

                pstmInsere = ConConexao.con.prepareStatement(SELECT);
                // Placeholders 1 to 14 and 37 to 41 sit at the same position in both texts, so
                // they are bound once here for either mode.
                pstmInsere.setString(1, acodos);                        //Código da OS
                pstmInsere.setDate(2, datalan);                         //Data a ser lançada
                pstmInsere.setString(3, sfuncionario);                  //Código do funcionario a ser lançado
                pstmInsere.setInt(4, ihorainicial);                     //Hora Inicial
                pstmInsere.setInt(5, ihorafinal);                       //Hora final     
                // Indexes 5 and 4 of rs_funci are FUNCAO_COD and FUNCI_NOME, in the order
                // ValorizaFuncionario adds them.
                pstmInsere.setString(6, (String) rs_funci.get(5));    //FUNCAO_COD -> BUSCADO PELO PRIMEIRO RESULTSET        
                pstmInsere.setString(7, null);                          //Código do Pendência        
                pstmInsere.setString(8, adescpend);                   //Descrição do pendência 
                pstmInsere.setString(9, null);                          //Solução da Pendência
                pstmInsere.setString(10, adescricao);                     //Descrição do serviço realizado
                pstmInsere.setString(11, "N");
                pstmInsere.setString(12, (String) rs_funci.get(4)); //FUNCI_NOME -> BUSCADO PELO PRIMEIRO RESULTSET
                // VIRTUA_HNI and VIRTUA_HNF store the span's ends as text from
                // TransformaMinutoHora, beside the integer minutes in 4 and 5.
                pstmInsere.setString(13, fnc.TransformaMinutoHora(ihorainicial));       //Hora Inicial Virtual Normal                                                  
                pstmInsere.setString(14, fnc.TransformaMinutoHora(ihorafinal));         //Hora Final Virtual Normal
                pstmInsere.setString(37, null);          //AREA_CODIG
                // Empty cause, defect, symptom and solution codes are stored as NULL rather than
                // as empty text. ValorizaFuncionario passes null for all four.
                if ("".equals(acausa)) {
                    acausa = null;
                }
                if ("".equals(adefeito)) {
                    adefeito = null;
                }
                if ("".equals(asintoma)) {
                    asintoma = null;
                }
                if ("".equals(asolucao)) {
                    asolucao = null;
                }
                pstmInsere.setString(38, acausa);              //Código da Causa
                pstmInsere.setString(39, adefeito);              //Código do Defeito
                pstmInsere.setString(40, asintoma);            //Código do Sintoma
                pstmInsere.setString(41, asolucao);              //Código da Solução
                //Código de segurança do HT (codigo da sequencia a ser usado).
                Integer codigoHT = fnc.GeraCodigoHT();
                //Começa a incluir o Acompanhamento
                if ("INCLUIR".equals(ainclui_altera)) {
                    // The date, codigoHT and the next GNR_ACOMPANHAMENTO value are written into
                    // the SQL text itself. Only the order, description, employee and name are
                    // bound.
                    SELECTACOMP = "INSERT INTO ACOMPANHAMENTO(OS_CODIGO, ACM_DESCRI, ACM_DATA, FUNCI_CODI, FUNCI_NOME, HT_CODIGO, CODIGO) VALUES(?,?,'"
                            + ConFuncoes.RetornaDataFormatada(datalan, true) + "',?,?,"
                            + Integer.toString(codigoHT) + "," + fnc.PegaGeneratorN("GNR_ACOMPANHAMENTO") + ")";
                    pstm3 = ConConexao.con.prepareStatement(SELECTACOMP);
                    pstm3.setString(1, acodos);
                    pstm3.setString(2, adescricao);
                    pstm3.setString(3, sfuncionario);
                    pstm3.setString(4, (String) rs_funci.get(4));
                    pstm3.executeUpdate();

                } else {
                    // The altered entry keeps its own HT_CODIGO, the one its ACOMPANHAMENTO row
                    // carries. Its overtime minutes and values are read too, so that the hours bank
                    // and HORASTRABDIA only receive the difference.
                    pstm3 = ConConexao.con.prepareStatement("SELECT HT_CODIGO, HT_TOT_EX2, HH_VL_NORM, VL_TOT_EXT FROM HORASTRAB WHERE OS_CODIGO = ? AND HT_DATA = ? AND FUNCI_CODI = ? AND HT_HORANOI = ? ");
                    pstm3.setString(1, acodos);
                    pstm3.setDate(2, datalan);
                    pstm3.setString(3, sfuncionario);
                    pstm3.setInt(4, ihorainicial);
                    ResultSet rsAnterior = pstm3.executeQuery();
                    // When no matching row is found, the defaults stay: codigoHT keeps the newly
                    // generated value, and the previous overtime and amounts stay 0.
                    if (rsAnterior.next()) {
                        codigoHT = rsAnterior.getInt(1);
                        minutosExAnterior = rsAnterior.getInt(2);
                        valorNAnterior = rsAnterior.getDouble(3);
                        Valortotal_extraAnterior = rsAnterior.getDouble(4);
                    }
                    //Se quem estiver lançando for a revisão, então devo alterar o acompanhamento
                    SELECTACOMP = "UPDATE ACOMPANHAMENTO SET ACM_DESCRI = ?, ACM_DATA = ? WHERE OS_CODIGO = ? AND FUNCI_CODI = ? AND HT_CODIGO = ?";
                    pstm3 = ConConexao.con.prepareStatement(SELECTACOMP);
                    pstm3.setString(1, adescricao);
                    pstm3.setDate(2, datalan);
                    pstm3.setString(3, acodos);
                    pstm3.setString(4, sfuncionario);
                    pstm3.setString(5, Integer.toString(codigoHT));
                    pstm3.executeUpdate();
                }
                //Algumas validações para o início do calculo
                if (ConConexao.isConectado().equals(false)) {
                    return null;
                } else {
                    //Continuação dos cálculos
                    if (ihorafinal >= ihorainicial) {
                        TotMnts = ihorafinal - ihorainicial;
                    } else {
                        TotMnts = (ihorafinal + 1440) - ihorainicial;
                    }
                    // A DatasEspeciais result at or below 0 treats the date as an ordinary day,
                    // split into normal and overtime minutes by the plantão. Above 0, all minutes
                    // count as minutosDF and none as overtime.
                    if (fnc.DatasEspeciais(datalan, datalan) <= 0) {
                        Entrou = true;
                        minutosEx = TotMnts;
                        minutosDF = 0;
                        vIntervaloAlmoco = 0;
                        Integer rowid = null; //Variavel para identificar caso o funcionário tenha mais de um plantão
                        String descinterv = null; //Variavel para identificar o intervalo
                        String sql = "";
                        ResultSet rspl;
                        // The plantão query is rebuilt from rs_funci: index 0 and the date for
                        // type A, index 3 otherwise, with the weekday from TradDiaSemana, matching
                        // the query ValorizaFuncionario ran.
                        if ("A".equals(rs_funci.get(2))) {
                            sql = "SELECT P.DESCONTA_INTERVALO, P.PLANT_MANE, P.PLANT_MANS, P.PLANT_TARE, P.PLANT_TARS, P.PLANT_HORADIA, P.PLANT_DESC, PA.* FROM PLANTAOANUAL_FUNCI PA, PLANTAOHH P WHERE P.PLANT_DESC = PA.PLANT_DESC AND PA.FUNCI_CODI = ? AND PA.PERIO_INI = ? AND P.PLANT_DIA = ? ";
                            PreparedStatement pstmpl = ConConexao.con.prepareStatement(sql);
                            pstmpl.setString(1, rs_funci.get(0).toString());
                            pstmpl.setDate(2, datalan);
                            pstmpl.setString(3, fnc.TradDiaSemana(datalan));
                            rspl = pstmpl.executeQuery();
                        } else {
                            sql = "SELECT  DESCONTA_INTERVALO, PLANT_MANE, PLANT_MANS, PLANT_TARE, PLANT_TARS, PLANT_HORADIA, PLANT_DESC FROM PLANTAOHH WHERE PLANT_DESC = ? AND PLANT_DIA = ? ";
                            PreparedStatement pstmpl = ConConexao.con.prepareStatement(sql);
                            pstmpl.setString(1, (String) rs_funci.get(3));
                            pstmpl.setString(2, fnc.TradDiaSemana(datalan));
                            rspl = pstmpl.executeQuery();
                        }
                        // For each row, the morning overlap is assigned to minutosN and the
                        // afternoon overlap is added to it. The break between PLANT_MANS and
                        // PLANT_TARE is added to vIntervaloAlmoco. tipoplantao and descinterv keep
                        // the values of the last row read.
                        while (rspl.next()) {
                            tipoplantao = rspl.getString(7);
                            descinterv = rspl.getString(1);
                            //instancia o horário do plantão para cálcular as Horas Extras 
                            if (!"".equals(rspl.getString(2)) && !":".equals(rspl.getString(3))
                                    || !"".equals(rspl.getString(4)) && !":".equals(rspl.getString(5))) {
                                if (!"".equals(rspl.getString(2)) && !":".equals(rspl.getString(3))) {
                                    minutosN = fnc.MinutosNoPeriodo(rspl.getString(2), rspl.getString(3),
                                            fnc.TransformaMinutoHora(ihorainicial), fnc.TransformaMinutoHora(ihorafinal));
                                }
                                if (!"".equals(rspl.getString(4)) && !":".equals(rspl.getString(4))) {
                                    minutosN += fnc.MinutosNoPeriodo(rspl.getString(4), rspl.getString(5),
                                            fnc.TransformaMinutoHora(ihorainicial), fnc.TransformaMinutoHora(ihorafinal));
                                }
                                //Calcula apenas o intervalo de almoço para descontar caso esteja como S
                                vIntervaloAlmoco += fnc.MinutosNoPeriodo(rspl.getString(3), rspl.getString(4),
                                        fnc.TransformaMinutoHora(ihorainicial), fnc.TransformaMinutoHora(ihorafinal));
                            }
                            // The loop stops at the first row that leaves minutosN above 0, unless
                            // that row's number equals rowcontrs2_plantao, the row count passed by
                            // the caller. In that case it continues.
                            rowid = rspl.getRow();
                            if (minutosN > 0) {
                                if (rowid == rowcontrs2_plantao) {
                                    continue;
                                }

                                break;
                            }
                        }
                        //Se configurado para Descontar Intervalo de Almoço
                        if (!"N".equals(descinterv) && vIntervaloAlmoco > 0) {
                            TotMnts -= vIntervaloAlmoco;
                        }
                        Entrou = true;
                        //verifica se desconta hora normal
                        if (TotMnts > minutosN) {
                            minutosEx = TotMnts - minutosN;
                        } else {
                            minutosEx = 0;
                        }
                    } else {
                        //Para Data Especial entra todas
                        minutosDF = TotMnts;
                        minutosEx = 0;
                        Entrou = true;
                    }
                    //Caso Satisfaça a regra acima insere:        
                    //Caso seja Plantão ANUAL segue abaixo
                    if ("A".equals(rs_funci.get(2))) {
                        pstmInsere.setString(15, tipoplantao);            //PLANT_DESC -> BUSCADO PELO SEGUNDO RESULTSET  
                    } else //se for Plantão Fixo segue abaixo ..
                    {
                        pstmInsere.setString(15, (String) rs_funci.get(3));            //PLANT_DESC -> BUSCADO PELO PRIMEIRO RESULTSET 
                    }

                    //Preenchendo campos para inserir
                    TotalHoras = TotMnts / 60.0;
                    // With valuation turned off, every amount stays 0.00 and the row is written
                    // straight away. HT_TOTALNO (32) receives minutosN as on the valued path,
                    // COD_HORASTRAB (36) receives NULL, and the method returns null.
                    if ("N".equals(fnc.GetParametrosNew("mVAL_CADHH"))) //Sem valorização pelo Cadastro de Homem/Hora
                    {
                        // In this branch every amount is still 0.00, so HH_VL_REPO and HT_VL_TOTA
                        // are 0 unless a fixed value is added.
                        pstmInsere.setDouble(16, valorN);       //HH_VL_NORM
                        pstmInsere.setDouble(18, valorHE1);
                        pstmInsere.setDouble(19, valorHE2);
                        pstmInsere.setDouble(20, valorHE3);
                        pstmInsere.setDouble(21, valorAN);
                        pstmInsere.setDouble(23, valorPERI);
                        pstmInsere.setDouble(22, ValorInsalubre);
                        pstmInsere.setDouble(24, (Valortotal_geral - valorPERI) / 6);        //HH_VL_REPO
                        pstmInsere.setString(32, fnc.TransformaMinutoHora(minutosN));      //HT_TOTALNO
                        pstmInsere.setDouble(25, Valortotal_geral);        //HT_VL_TOTA

                        //Verifica se foi definido valor fixo para este funcionário
                        if ("INCLUIR".equals(ainclui_altera)) {

                            // For INCLUIR, 42 is HT_TIP_LAN, 43 HT_CODIGO and 44 HT_VL_FIXO. A
                            // fixed value adds aValor_Fixo to HT_VL_TOTA, and with 0.00 from this
                            // branch HT_VL_TOTA equals the fixed value.
                            if (autilizavalorfixo) {
                                pstmInsere.setString(42, "F");
                                //Soma Valor total geral com o valor fixo informado
                                pstmInsere.setDouble(25, Valortotal_geral + aValor_Fixo);//HT_VL_TOTA                                    
                                pstmInsere.setDouble(44, aValor_Fixo);
                            } else {
                                pstmInsere.setDouble(44, 0);
                                pstmInsere.setString(42, "N");
                            }

                            pstmInsere.setInt(43, codigoHT);
                        } else {
                            // For ALTERAR, 43 is HT_VL_FIXO, and 44 to 47 are the key of the row
                            // to update, bound from the current order, date, employee and start
                            // minute.
                            if (autilizavalorfixo) {
                                pstmInsere.setString(42, "F");
                                //Soma Valor total geral com o valor fixo informado
                                pstmInsere.setDouble(25, Valortotal_geral + aValor_Fixo);//HT_VL_TOTA  
                                pstmInsere.setDouble(43, aValor_Fixo);
                            } else {
                                pstmInsere.setString(42, "N");
                                pstmInsere.setDouble(43, 0);
                            }
                            pstmInsere.setString(44, acodos);
                            pstmInsere.setDate(45, datalan);
                            pstmInsere.setString(46, sfuncionario);
                            pstmInsere.setDouble(47, ihorainicial);
                        }

                        pstmInsere.setDouble(26, Valortotal_extra);
                        pstmInsere.setDouble(28, minutosN);
                        pstmInsere.setString(27, fnc.TransformaMinutoHora(minutosN));      //HT_NORMAL
                        pstmInsere.setDouble(17, valorDF);
                        pstmInsere.setString(29, fnc.TransformaMinutoHora(minutosDF));   //HT_DF
                        pstmInsere.setString(30, fnc.TransformaMinutoHora(minutosAN));   //HT_AD_NOTU
                        //Verifica a data caso a mesma tenha terminado com dois dias
                        pstmInsere.setString(31, fnc.TransformaMinutoHora(minutosEx));   //HT_TOTALEX                            
                        pstmInsere.setDouble(33, minutosEx);   //HT_TOT_EX2
                        pstmInsere.setDouble(34, 0); // HT_TOT_NO2
                        pstmInsere.setString(35, afuncipend);
                        pstmInsere.setString(36, null);
                        // Insere Alterar or Incluir
                        pstmInsere.executeUpdate();
                        // This branch skips the HH valuation, the hours bank and HORASTRABDIA
                        // entirely.
                        return null;
                    }

                    //Caso Inclusão ou Alteração
                    if ("INCLUIR".equals(ainclui_altera) || "ALTERAR".equals(ainclui_altera)) {
                        // A type F plantão without a description cannot be valued. The dialog path
                        // returns false, the silent path returns null, and neither writes the
                        // HORASTRAB row.
                        if ((("".equals(rs_funci.get(3)) || rs_funci.get(3) == null))
                                && "F".equals(rs_funci.get(2))) {
                            if (aexibemsg) {
                                JOptionPane.showMessageDialog(null, "ATENÇÃO: Uma Referência para este plantão não foi encontrada no Cadastro de Plantões.");
                                return false;
                            }

                            return null;
                        } else {
                            try {
                                if (ConConexao.isConectado().equals(false)) {
                                    return null;
                                } else {
                                    // HH holds the employee's figures. Column 3 (HH_VL_NORM) is
                                    // the hourly rate, columns 4 to 8 are percentages applied to
                                    // it, column 9 is multiplied by the total hours, and column 10
                                    // is a percentage of the total.
                                    String SELECTHH = "SELECT HH_HI_ADNO, HH_HF_ADNO, HH_VL_NORM, HH_PO_HE1, HH_PO_HE2, HH_PO_HE3, HH_PO_DF, HH_PO_ANOT,HH_PO_INSA, HH_PO_PERI FROM HH WHERE FUNCI_CODI = ? ";
                                    pstm1 = ConConexao.con.prepareStatement(SELECTHH);
                                    pstm1.setString(1, sfuncionario);
                                    ResultSet rsHH = pstm1.executeQuery();
                                    //Contando
                                    Integer rowcounthh = 0;
                                    // Rows are counted first and the query is run again, because
                                    // counting spends the cursor.
                                    while (rsHH.next()) // move o cursor do rs para a próxima linha
                                    {
                                        rowcounthh++;
                                    }
                                    rsHH = pstm1.executeQuery();
                                    // With no HH row, the dialog path returns false. The silent
                                    // path goes on and writes the row with all amounts at zero.
                                    if ((rowcounthh) <= 0) {
                                        if (aexibemsg) {
                                            JOptionPane.showMessageDialog(null, "AVISO: o Funcionário "
                                                    + sfuncionario + " não \nfoi encontrado no Cadatro de Homem/Hora.");
                                            return false;
                                        }

                                    }
                                    while (rsHH.next()) {
                                        // Night minutes are measured only when both HH_HI_ADNO and
                                        // HH_HF_ADNO are set and the start is neither empty nor a
                                        // lone colon.
                                        if (rsHH.getString(1) != null && rsHH.getString(2) != null
                                                && !"".equals(rsHH.getString(1)) && !":".equals(rsHH.getString(1))) {
                                            minutosAN = fnc.MinutosNoPeriodo(rsHH.getString(1), rsHH.getString(2),
                                                    fnc.TransformaMinutoHora(ihorainicial), fnc.TransformaMinutoHora(ihorafinal));
                                        }
                                        valorN = 0.00;
                                        //Valor Normal (HH_VL_NORM)
                                        if (rsHH.getString(3) != null) {
                                            // The normal value is hours times the rate: 480
                                            // minutes at 25.0 gives 8 × 25.0 = 200.0.
                                            valorN = (minutosN / 60.0) * rsHH.getDouble(3);
                                        }
                                        // Overtime is split into a first hour, a second hour and
                                        // the rest: 150 minutes give 60, 60 and 30, while 45
                                        // minutes give 45, 0 and 0.
                                        if (minutosEx != 0) {
                                            if (minutosEx <= 60) {
                                                MinHE1 = minutosEx;
                                            } else if (minutosEx > 60 && minutosEx <= 120) {
                                                MinHE1 = 60;
                                                MinHE2 = minutosEx - 60;
                                            } else if (minutosEx > 120) {
                                                MinHE1 = 60;
                                                MinHE2 = 60;
                                                MinHE3 = minutosEx - 120;
                                            }
                                        }

                                        Double AuxReal = 0.00;
                                        if (rsHH.getString(3) != null) {
                                            // Each tier is its hours times the rate plus the tier
                                            // percentage of that: 60 minutes at 20.0 with 50 gives
                                            // 20.0 + 10.0 = 30.0.
                                            AuxReal = MinHE1 / 60.0 * rsHH.getDouble(3);
                                            //(HH_VL_HE1)                        
                                            if (rsHH.getString(4) == null) {
                                                valorHE1 = 0.00;
                                                if (aexibemsg) {
                                                    JOptionPane.showMessageDialog(null, "AVISO: Favor preencher corretamente os campos no Cadastro de Homem/Hora");
                                                    return false;
                                                }
                                            } else {
                                                valorHE1 = AuxReal + AuxReal * (rsHH.getDouble(4) / 100.00);
                                            }
                                            //(HH_VL_HE2)
                                            if (rsHH.getString(3) != null && rsHH.getString(5) != null) {
                                                AuxReal = (MinHE2 / 60.0) * rsHH.getDouble(3);
                                                valorHE2 = AuxReal + AuxReal * (rsHH.getDouble(5) / 100.00);
                                            } else {
                                                valorHE2 = 0.00;
                                            }
                                            //HH_VL_HE3
                                            if (rsHH.getString(3) != null && rsHH.getString(6) != null) {
                                                AuxReal = (MinHE3 / 60.0) * rsHH.getDouble(3);
                                                valorHE3 = AuxReal + AuxReal * (rsHH.getDouble(6) / 100.00);
                                            } else {
                                                valorHE3 = 0.00;
                                            }
                                            Valortotal_extra = valorHE1 + valorHE2 + valorHE3;
                                            // The special-date value follows the same rule on
                                            // minutosDF with column 7: 120 minutes at 20.0 with
                                            // 100 gives 40.0 + 40.0 = 80.0.
                                            if (minutosDF > 0) {
                                                if (rsHH.getString(3) == null) {
                                                    AuxReal = 0.00;
                                                } else {
                                                    //HH_VL_DF                            
                                                    AuxReal = (minutosDF / 60.0) * rsHH.getDouble(3);
                                                }
                                                if (rsHH.getString(7) == null) {
                                                    valorDF = 0.00;
                                                    if (aexibemsg) {
                                                        JOptionPane.showMessageDialog(null, "AVISO: Favor preencher corretamente os campos no Cadastro de Homem/Hora");
                                                        return false;
                                                    }
                                                } else {
                                                    valorDF = AuxReal + AuxReal * (rsHH.getDouble(7) / 100.00);
                                                }
                                            }

                                            //HH_VL_ADNO
                                            Double x1 = rsHH.getDouble(3) * (minutosAN / 60.0);
                                            valorAN = x1 * (rsHH.getDouble(8) / 100);
                                            //HH_VL_INSA                         
                                            if (rsHH.getString(9) != null && rsHH.getDouble(9) > 0) {
                                                ValorInsalubre = TotalHoras * rsHH.getDouble(9);
                                            }
                                            // The sum covers the normal, overtime, special-date,
                                            // night and column-9 amounts. The hazard percentage is
                                            // taken of that sum and then added, so 200.0 with 30
                                            // gives 60.0 and a total of 260.0.
                                            Valortotal_geral = valorN + Valortotal_extra + valorDF + valorAN + ValorInsalubre;
                                            //HH_VL_PERI                            
                                            if (rsHH.getString(10) != null && rsHH.getDouble(10) > 0) {
                                                valorPERI = Valortotal_geral * (rsHH.getDouble(10) / 100);
                                            }
                                            Valortotal_geral += valorPERI;
                                        }
                                    }
                                    //Executa a inserção                                      
                                    pstmInsere.setDouble(16, valorN);                                           //HH_VL_NORM        
                                    pstmInsere.setDouble(17, valorDF);                                          //HH_VL_DF
                                    pstmInsere.setDouble(18, valorHE1);
                                    pstmInsere.setDouble(19, valorHE2);
                                    pstmInsere.setDouble(20, valorHE3);
                                    pstmInsere.setDouble(21, valorAN);
                                    pstmInsere.setDouble(22, ValorInsalubre);
                                    pstmInsere.setDouble(23, valorPERI);
                                    // HH_VL_REPO is a sixth of the total without the hazard
                                    // amount: (260.0 − 60.0) / 6 ≈ 33.33.
                                    pstmInsere.setDouble(24, (Valortotal_geral - valorPERI) / 6);        //HH_VL_REPO
                                    pstmInsere.setDouble(25, Valortotal_geral); //HT_VL_TOTA
                                    pstmInsere.setDouble(26, Valortotal_extra);        //VL_TOT_EXT
                                    pstmInsere.setString(27, fnc.TransformaMinutoHora(minutosN));      //HT_NORMAL
                                    pstmInsere.setDouble(28, minutosN);      //HT_NORM_M
                                    pstmInsere.setString(29, fnc.TransformaMinutoHora(minutosDF));   //HT_DF
                                    pstmInsere.setString(30, fnc.TransformaMinutoHora(minutosAN));   //HT_AD_NOTU
                                    //Verifica a data caso a mesma tenha terminado com dois dias
                                    pstmInsere.setString(31, fnc.TransformaMinutoHora(minutosEx));   //HT_TOTALEX                            
                                    pstmInsere.setString(32, fnc.TransformaMinutoHora(minutosN));   //HT_TOTALNO
                                    pstmInsere.setDouble(33, minutosEx);   //HT_TOT_EX2
                                    pstmInsere.setDouble(34, 0); // HT_TOT_NO2 
                                    pstmInsere.setString(35, afuncipend);                                   //FUNCI_PEND        
                                    // COD_HORASTRAB is written as empty text here, while the
                                    // unvalued branch writes NULL.
                                    pstmInsere.setString(36, "");                                           //COD_HORASTRAB                        
                                    //FIXO
                                    if ("INCLUIR".equals(ainclui_altera)) {
                                        pstmInsere.setDouble(43, codigoHT);
                                        if (autilizavalorfixo) {
                                            pstmInsere.setString(42, "F");
                                            //Soma Valor total geral com o valor fixo informado
                                            pstmInsere.setDouble(25, Valortotal_geral + aValor_Fixo);//HT_VL_TOTA                                    
                                            pstmInsere.setDouble(44, aValor_Fixo);
                                        } else {
                                            pstmInsere.setDouble(44, 0);
                                            pstmInsere.setString(42, "N");
                                        }
                                    } else {
                                        //Atualiza
                                        if (autilizavalorfixo) {
                                            pstmInsere.setString(42, "F");
                                            //Soma Valor total geral com o valor fixo informado
                                            pstmInsere.setDouble(25, Valortotal_geral + aValor_Fixo); //HT_VL_TOTA  
                                            pstmInsere.setDouble(43, aValor_Fixo);
                                        } else {
                                            pstmInsere.setString(42, "N");
                                            pstmInsere.setDouble(43, 0);
                                        }
                                        //Atualizando pela chave                                    
                                        pstmInsere.setString(44, acodos);
                                        pstmInsere.setDate(45, datalan);
                                        pstmInsere.setString(46, sfuncionario);
                                        pstmInsere.setDouble(47, ihorainicial);
                                    }
                                    //LANÇAR BANCO DE HORAS
                                    // Only the overtime goes to the bank, passed as the span from the
                                    // minutes already banked for this entry to its new overtime.
                                    if ("S".equals(fnc.GetParametrosNew("mLancarBancoHoras")) && (minutosEx > minutosExAnterior)) {
                                        LancarHorasBancoHoras(datalan, acodos, sfuncionario, minutosExAnterior, minutosEx);
                                    }
                                    pstmInsere.executeUpdate();
                                   
                                    
                                    //Lançamento em HORASTRABDIA
                                    Calendar localCalendar = Calendar.getInstance();
                                    localCalendar.setTime(datalan);
                                    Integer Dia = localCalendar.get(Calendar.DATE);
                                    // Day, month and year identify the HORASTRABDIA row.
                                    // Calendar.MONTH counts from 0, hence the +1.
                                    Integer Mes = localCalendar.get(Calendar.MONTH) + 1;
                                    Integer Ano = localCalendar.get(Calendar.YEAR);
                                    try {
                                        //Verifica se está conectado
                                        if (!ConConexao.isConectado().equals(false)) {
                                            //Definindo a variavel 
                                            Integer rowcounthtdia = 0;
                                            Double novoValortotal_extra = Valortotal_extra;
                                            String SQLHTDIA = "SELECT HT_TOTALEX, HT_TOTALNO, HT_HTEX, HT_HTNO FROM HORASTRABDIA WHERE DIA = ? AND MES = ? AND ANO = ? AND FUNCI_CODI = ? AND OS_CODIGO = ? ";
                                            pstm2 = ConConexao.con.prepareStatement(SQLHTDIA);
                                            pstm2.setInt(1, Dia);
                                            pstm2.setInt(2, Mes);
                                            pstm2.setInt(3, Ano);
                                            pstm2.setString(4, sfuncionario);
                                            pstm2.setString(5, acodos);
                                            ResultSet rshtdia = pstm2.executeQuery();
                                            //Contando
                                            while (rshtdia.next()) // move o cursor do rs para a próxima linha
                                            {
                                                rowcounthtdia++;
                                            }

                                            // On an existing day row, HT_TOTALEX and HT_TOTALNO
                                            // add this launch's Valortotal_extra and valorN, less
                                            // what an altered entry had launched.
                                            // HT_HTEX and HT_HTNO are replaced with this launch's
                                            // minutes rather than summed.
                                            if (rowcounthtdia > 0) {
                                                // Counting spent the cursor, so the query is re-run
                                                // to read the existing totals.
                                                rshtdia = pstm2.executeQuery();
                                                while (rshtdia.next()) {
                                                    //Faz o update
                                                    String SQLUPDATE = "UPDATE HORASTRABDIA SET HT_TOTALEX = ?, HT_TOTALNO = ?,HT_HTEX = ?, HT_HTNO = ? WHERE DIA = ? AND MES = ? AND ANO = ? AND FUNCI_CODI = ? AND OS_CODIGO = ? ";
                                                    pstm2 = ConConexao.con.prepareStatement(SQLUPDATE);
                                                    if (Valortotal_extra == 0) {
                                                        novoValortotal_extra = 0.00;
                                                    }
                                                    // For example, a day total of 100.0, with an altered
                                                    // entry that had launched 40.0 and now launches
                                                    // 70.0, gives 100.0 + 70.0 − 40.0 = 130.0.
                                                    pstm2.setDouble(1, rshtdia.getDouble(1) + novoValortotal_extra - Valortotal_extraAnterior);
                                                    pstm2.setDouble(2, rshtdia.getDouble(2) + valorN - valorNAnterior);
                                                    pstm2.setDouble(3, minutosEx);
                                                    pstm2.setDouble(4, minutosN);
                                                    pstm2.setInt(5, Dia);
                                                    pstm2.setInt(6, Mes);
                                                    pstm2.setInt(7, Ano);
                                                    pstm2.setString(8, sfuncionario);
                                                    pstm2.setString(9, acodos);
                                                    pstm2.executeUpdate();
                                                }
                                            } else {
                                                //Carrega os dados
                                                String SQLINSERT = "INSERT INTO HORASTRABDIA(HT_TOTALEX,HT_TOTALNO, HT_HTEX,HT_HTNO,DIA,MES,ANO,FUNCI_CODI,OS_CODIGO,HT_DATA) VALUES(?,?,?,?,?,?,?,?,?,?) ";
                                                // A first launch for this day, employee and order
                                                // creates the row with this launch's amounts and
                                                // minutes, plus HT_DATA.
                                                pstm2 = ConConexao.con.prepareStatement(SQLINSERT);
                                                if (Valortotal_extra == 0) {
                                                    novoValortotal_extra = 0.00;
                                                }
                                                pstm2.setDouble(1, novoValortotal_extra);
                                                pstm2.setDouble(2, valorN);
                                                pstm2.setDouble(3, minutosEx);
                                                pstm2.setDouble(4, minutosN);
                                                pstm2.setInt(5, Dia);
                                                pstm2.setInt(6, Mes);
                                                pstm2.setInt(7, Ano);
                                                pstm2.setString(8, sfuncionario);
                                                pstm2.setString(9, acodos);
                                                pstm2.setDate(10, datalan);
                                                pstm2.executeUpdate();
                                            }
                                        }
                                    } catch (SQLException e) {
                                        // Failures on HORASTRABDIA are only printed, and the
                                        // method still returns null.
                                        System.out.println(e);
                                    }
                                    //Fim da criação do HoraTrabDia   
                                }
                            } catch (SQLException e) {
                                System.out.println("Erro: " + e.getMessage());
                            }
                        }
                    } else {
                        // Any mode other than INCLUIR or ALTERAR that reaches this point is
                        // reported with its text and refused with false.
                        JOptionPane.showMessageDialog(null, "ATENÇÃO: Parâmetro informado incorretamente na função [ValorizaFuncionario]:" + ainclui_altera);
                        return false;
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println("Erro: " + e.getMessage());
        }

        return null;
    }

    /* função para lançar o banco de horas para quem possui horas extras*/
    public Boolean LancarHorasBancoHoras(Date Data, String Os, String Funcionario, Integer Ini, Integer Fim) {
        // Adds the span from Ini to Fim, in minutes, to TOTAL_EXTRA of the BANCO_HORAS_EXTRAS row
        // for this employee, date and order, and creates the row when none exists. The new total
        // is also stored as text through TransformaMinutoHora. Returns null on every normal exit,
        // and an SQLException is printed.
        Integer totalExtra = 0;
        String SQL = null;
        ConFuncoes fc = new ConFuncoes();
        try {
            //Zera os totais
            totalExtra = 0;
            // The count decides between UPDATE and INSERT. Both texts bind TOTAL_EXTRA,
            // TOTAL_EXTRA_HRS, FUNCI_CODI, DATA and OS_CODIGO in that order, so one set of binds
            // below serves either.
            SQL = "SELECT COUNT(*) AS TOTAL FROM BANCO_HORAS_EXTRAS WHERE FUNCI_CODI = ? AND DATA = ? AND OS_CODIGO = ? ";
            pstm = ConConexao.con.prepareStatement(SQL);
            pstm.setString(1, Funcionario);
            pstm.setDate(2, Data);
            pstm.setString(3, Os);
            ResultSet rsht = pstm.executeQuery();
            if (rsht.next() && rsht.getInt(1) > 0) {
                //Verifica se já possui e ainda lança
                SQL = "SELECT TOTAL_EXTRA FROM BANCO_HORAS_EXTRAS WHERE FUNCI_CODI = ? AND DATA = ? AND OS_CODIGO = ? ";
                pstm = ConConexao.con.prepareStatement(SQL);
                pstm.setString(1, Funcionario);
                pstm.setDate(2, Data);
                pstm.setString(3, Os);
                rsht = pstm.executeQuery();
                if (rsht.next()) {
                    // The stored total is the base the new span is added to. For a new row it
                    // stays 0.
                    totalExtra = rsht.getInt(1);
                }
                SQL = "UPDATE BANCO_HORAS_EXTRAS SET TOTAL_EXTRA = ?, TOTAL_EXTRA_HRS = ? WHERE FUNCI_CODI = ? AND DATA = ? AND OS_CODIGO = ? ";
            } else {
                //Se não possuir apenas insere o novo registro
                SQL = "INSERT INTO BANCO_HORAS_EXTRAS (TOTAL_EXTRA, TOTAL_EXTRA_HRS, FUNCI_CODI,  DATA, OS_CODIGO) VALUES (?, ?, ?, ?, ?)";
            }
            if (Ini > Fim) {
                // The length from Ini to Fim is added. 1320 to 120 adds 1440 − 1320 + 120 = 240;
                // 480 to 600 adds 120.
                totalExtra = totalExtra + (1440 - Ini + Fim);
            } else {
                totalExtra = totalExtra + (Fim - Ini);
            }
            //Realiza o lançamento das horas extras para banco de horas
            pstm = ConConexao.con.prepareStatement(SQL);
            pstm.setInt(1, totalExtra);
            pstm.setString(2, fc.TransformaMinutoHora(totalExtra));
            pstm.setString(3, Funcionario);
            pstm.setDate(4, Data);
            pstm.setString(5, Os);
            pstm.executeUpdate();
        } catch (SQLException e) {
            System.out.println("Erro lançamento banco de horas: " + e.getMessage());
        }
        return null;

    }

}
