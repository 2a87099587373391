package controle;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Apoio dos testes: fecha cada JOptionPane assim que abre, guardando a mensagem, e lê e grava o
 * banco com SQL parametrizado numa conexão própria.
 */
public class Apoio {

    public static final List<String> mensagens = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Uma janela que nunca aparece mas tem par nativo: sem ela o AWT encerra a sua thread de eventos
     * entre dois testes, e um diálogo aberto nesse instante espera para sempre.
     */
    private static final Frame ancora = new Frame();

    static {
        ancora.addNotify();
        Toolkit.getDefaultToolkit().addAWTEventListener(evento -> {
            if (evento.getID() == WindowEvent.WINDOW_OPENED && evento.getSource() instanceof JDialog) {
                JDialog dialogo = (JDialog) evento.getSource();
                if (dialogo.getContentPane().getComponent(0) instanceof JOptionPane) {
                    mensagens.add(String.valueOf(((JOptionPane) dialogo.getContentPane().getComponent(0)).getMessage()));
                }
                SwingUtilities.invokeLater(dialogo::dispose);
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    private static final String[] TABELAS = {"FUNCIONARIOS", "PLANTAOHH", "PLANTAOANUAL_FUNCI", "HH", "DATAS",
        "AUSENCIAS", "HORASTRAB", "HORASTRABCONCLU", "HORASTRABDIA", "ACOMPANHAMENTO", "BANCO_HORAS_EXTRAS",
        "PARAMS_HT", "OS", "OSCONCLU", "GUT_SS_OS", "EWO", "SETOR", "MAQUINA"};

    /** Esvazia as tabelas de dados, volta os parâmetros a 'N' e esquece as mensagens. */
    public static void limpar() throws SQLException {
        for (String tabela : TABELAS) {
            executa("DELETE FROM " + tabela);
        }
        executa("UPDATE PARAMS_OS SET VAL_CADHH = 'N', LANCAR_BANCO_HORAS = 'N', PRIORIZAGUT = 'N', EXPORTAHISTORICO = 'N'");
        mensagens.clear();
    }

    public static void executa(String sql, Object... valores) throws SQLException {
        ConConexao.Conectar();
        try (Connection con = ConConexao.getConexao(); PreparedStatement p = con.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                p.setObject(i + 1, valores[i]);
            }
            p.executeUpdate();
        }
    }

    /** As linhas da consulta, cada uma com suas colunas. */
    public static List<List<Object>> consulta(String sql, Object... valores) throws SQLException {
        ConConexao.Conectar();
        List<List<Object>> linhas = new ArrayList<List<Object>>();
        try (Connection con = ConConexao.getConexao(); PreparedStatement p = con.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                p.setObject(i + 1, valores[i]);
            }
            ResultSet rs = p.executeQuery();
            while (rs.next()) {
                List<Object> linha = new ArrayList<Object>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    linha.add(rs.getObject(c));
                }
                linhas.add(linha);
            }
        }
        return linhas;
    }
}
