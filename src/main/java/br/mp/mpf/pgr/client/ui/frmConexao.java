/*
 * Proxy settings window. On creation it loads the saved proxy choices from Configurador into its
 * fields, and Tentar novamente saves them back, rebuilds Conexao and restarts through the Starter
 * on a new thread. setStarter must be called before the button is pressed, since the retry calls
 * starter.start. Closing the window or pressing Sair ends the program.
 */
package br.mp.mpf.pgr.client.ui;

import br.mp.mpf.asspa.client.Simetrica;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Starter;
import br.mp.mpf.pgr.client.http.Conexao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Exibida quando o teste de conexão falha: permite ajustar o proxy e tentar novamente.
 */
@Lazy
@Component
public class frmConexao extends JFrame {

	private static final long serialVersionUID = 1L;

	@Inject
	private Configurador configurador;
	@Inject
	private Conexao conexao;

	/**
	 * Set by the caller through setStarter; used only by the retry thread.
	 */
	private Starter starter;

	private JCheckBox usaProxy = new JCheckBox("Usar proxy");
	private JTextField proxy = new JTextField(20);
	private JTextField porta = new JTextField(6);
	/**
	 * http is selected by default; init switches to socks only when PROXYTYPE says so.
	 */
	private JComboBox<String> tipo = new JComboBox<String>(new String[] { "http", "socks" });
	private JCheckBox autenticado = new JCheckBox("Proxy autenticado");
	private JTextField usuario = new JTextField(15);
	/**
	 * Never filled from the saved settings; an empty field keeps the stored password.
	 */
	private JPasswordField senha = new JPasswordField(15);

	@PostConstruct
	public void init() {
		setTitle(configurador.getNomePrograma() + " - Conexão");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		usaProxy.setSelected("S".equalsIgnoreCase(configurador.getConfig("USAPROXY")));
		proxy.setText(configurador.getConfig("PROXY"));
		porta.setText(configurador.getConfig("PROXYPORT"));
		if ("socks".equalsIgnoreCase(configurador.getConfig("PROXYTYPE"))) {
			tipo.setSelectedItem("socks");
		}
		autenticado.setSelected("S".equalsIgnoreCase(configurador.getConfig("PROXYAUTH")));
		usuario.setText(configurador.getConfig("PROXYUSER"));

		// Two columns with rows as needed: each label sits beside its field, and the empty labels
		// pad the checkbox rows so the pairs stay aligned.
		JPanel campos = new JPanel(new GridLayout(0, 2, 5, 5));
		campos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		campos.add(usaProxy);
		campos.add(new JLabel());
		campos.add(new JLabel("Servidor:"));
		campos.add(proxy);
		campos.add(new JLabel("Porta:"));
		campos.add(porta);
		campos.add(new JLabel("Tipo:"));
		campos.add(tipo);
		campos.add(autenticado);
		campos.add(new JLabel());
		campos.add(new JLabel("Usuário:"));
		campos.add(usuario);
		campos.add(new JLabel("Senha:"));
		campos.add(senha);

		JButton tentar = new JButton("Tentar novamente");
		tentar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tentarNovamente();
			}
		});
		JButton sair = new JButton("Sair");
		sair.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(tentar);
		botoes.add(sair);

		JLabel aviso = new JLabel("<html>Não foi possível conectar ao servidor.<br>Verifique sua rede e a configuração de proxy.</html>");
		aviso.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		add(aviso, BorderLayout.NORTH);
		add(campos, BorderLayout.CENTER);
		add(botoes, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	private void tentarNovamente() {
		configurador.setConfig("USAPROXY", usaProxy.isSelected() ? "S" : "N");
		configurador.setConfig("PROXY", proxy.getText().trim());
		configurador.setConfig("PROXYPORT", porta.getText().trim());
		configurador.setConfig("PROXYTYPE", (String) tipo.getSelectedItem());
		configurador.setConfig("PROXYAUTH", autenticado.isSelected() ? "S" : "N");
		configurador.setConfig("PROXYUSER", usuario.getText().trim());
		String senhaInformada = new String(senha.getPassword());
		// Only a typed password is stored, encrypted with the key Conexao also holds; leaving it
		// blank keeps the previously saved PROXYPASS.
		if (!senhaInformada.isEmpty()) {
			configurador.setConfig("PROXYPASS", Simetrica.encriptaSimples(senhaInformada, Conexao.CHAVE_SENHA_PROXY));
		}
		// Runs after every setConfig above, so Conexao is reset and set up again once the new
		// values are saved.
		conexao.reset();
		conexao.setup();
		setVisible(false);
		// The restart runs off the Swing event thread that called this listener, so the event
		// queue is not blocked while it runs.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				starter.start();
			}
		});
		thread.setName("start");
		thread.start();
	}

	public void setStarter(Starter starter) {
		this.starter = starter;
	}
}
