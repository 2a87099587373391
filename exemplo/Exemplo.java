/*
 * Runs the library end to end against the configured database. It stops if no connection is
 * available. Otherwise it inserts one employee whose shift row is for today's weekday, an
 * hourly-rate row and an open OS, then logs 08:00–10:00 for that employee through
 * ValorizaFuncionario. It then prints the pending follow-up list, writes the closing text,
 * concludes the OS and reads the concluded copy back from OSCONCLU. The sample codes carry a
 * suffix taken from the clock, so repeated runs insert distinct keys.
 */
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import controle.ConConexao;
import controle.ConFuncoes;
import controle.ConHorasTrab;
import controle.ConOS;

/**
 * Exemplo: grava uma pequena amostra (um funcionário com plantão no dia de hoje e cadastro de
 * homem/hora, e uma OS aberta) e chama a biblioteca como o programa de desktop faria.
 */
public class Exemplo {

    /**
     * Calls Conectar, binds each value by position with setObject and runs one update. The
     * statement is closed by try-with-resources, but the connection stays open for the later
     * steps.
     */
    static void executa(String sql, Object... valores) throws Exception {
        ConConexao.Conectar();
        try (PreparedStatement p = ConConexao.getConexao().prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                p.setObject(i + 1, valores[i]);
            }
            p.executeUpdate();
        }
    }

    public static void main(String[] args) throws Exception {
        if (!Boolean.TRUE.equals(ConConexao.isConectado())) {
            System.out.println("Sem conexão com o banco.");
            return;
        }
        Date hoje = new Date(System.currentTimeMillis());
        // The suffix has at most six digits: a clock ending in 1234567 gives "234567", so the
        // employee becomes EX234567 and the OS OSEX234567.
        String n = Long.toString(System.currentTimeMillis() % 1000000);
        String funci = "EX" + n, os = "OSEX" + n;

        executa("INSERT INTO FUNCIONARIOS (FUNCI_CODI, FUNCI_NOME, INATIVO, TIP_PLANTAO, PLANT_DESC, FUNCAO_COD, AREA_CODIG) VALUES (?, ?, ?, ?, ?, ?, ?)",
                funci, "Maria Exemplo", "N", "F", "TURNO " + n, "MEC", "A1");
        // PLANT_DIA comes from TradDiaSemana applied to today's date, so the shift applies on the
        // day the entry is logged.
        executa("INSERT INTO PLANTAOHH (PLANT_DESC, PLANT_DIA, DESCONTA_INTERVALO, PLANT_MANE, PLANT_MANS, PLANT_TARE, PLANT_TARS, PLANT_HORADIA) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                "TURNO " + n, new ConFuncoes().TradDiaSemana(hoje), "N", "08:00", "12:00", "13:00", "17:00", "08:00");
        executa("INSERT INTO HH (FUNCI_CODI, HH_VL_NORM, HH_PO_HE1, HH_PO_HE2, HH_PO_HE3, HH_PO_DF) VALUES (?, ?, ?, ?, ?, ?)",
                funci, 20.0, 50.0, 75.0, 100.0, 100.0);
        executa("INSERT INTO OS (OS_CODIGO, OS_DESCRIC, OS_DATAABE, OS_TEMPORE) VALUES (?, ?, ?, ?)",
                os, "Vazamento na prensa", hoje, 0);

        // 08:00 às 10:00, em minutos desde a meia-noite
        Boolean lancou = new ConHorasTrab().ValorizaFuncionario(hoje, 600, 480, true, funci, "INCLUIR", os, "S",
                "Troca da vedação", false, 0.0);
        System.out.println("ValorizaFuncionario: " + lancou);

        ConOS cos = new ConOS();
        ResultSet rs = cos.AcompanhamentoOS();
        System.out.println("AcompanhamentoOS:");
        while (rs.next()) {
            System.out.println("  " + rs.getDate("HT_DATA") + " " + rs.getString("OS_CODIGO") + " " + rs.getString("FUNCI_NOME")
                    + " " + new ConFuncoes().TransformaMinutoHora(rs.getInt("HT_HORANOI")) + " " + rs.getString("OS_DESCRIC"));
        }

        // The closing text must be written before ConcluirOS, because concluding removes the OS
        // row and the result is then read from OSCONCLU.
        System.out.println("EncerrarServicoOS: " + cos.EncerrarServicoOS(os, hoje, ""));
        System.out.println("ConcluirOS: " + cos.ConcluirOS(os, hoje, "C"));

        ConConexao.isConectado();
        PreparedStatement p = ConConexao.getConexao().prepareStatement(
                "SELECT OS_CODIGO, OS_TEMPORE, OS_CONCLUI, HORA_TERM, DES_CONCL FROM OSCONCLU WHERE OS_CODIGO = ?");
        p.setString(1, os);
        rs = p.executeQuery();
        while (rs.next()) {
            System.out.println("OSCONCLU: " + rs.getString(1) + ", tempo " + rs.getInt(2) + " min, concluída " + rs.getString(3)
                    + " às " + rs.getString(4) + ", texto:" + rs.getString(5));
        }
    }
}
