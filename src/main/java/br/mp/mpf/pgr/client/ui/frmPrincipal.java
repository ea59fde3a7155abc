/*
 * Main window listing the text of each server message. The list is refetched through GetMensagem
 * every time the window is shown, not when it is built.
 */
package br.mp.mpf.pgr.client.ui;

import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.http.GetMensagem;
import br.mp.mpf.pgr.client.to.msg;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Janela principal: lista as mensagens do servidor.
 */
@Lazy
@Component
public class frmPrincipal extends JFrame {

	private static final long serialVersionUID = 1L;

	@Inject
	private Configurador configurador;
	@Inject
	private GetMensagem getMensagem;

	private DefaultListModel<String> mensagens = new DefaultListModel<String>();

	@PostConstruct
	public void init() {
		setTitle(configurador.getNomePrograma() + " " + configurador.getVersao());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		add(new JScrollPane(new JList<String>(mensagens)));
		setSize(600, 400);
		setLocationRelativeTo(null);
	}

	/**
	 * Ao ser exibida, busca as mensagens no servidor.
	 */
	@Override
	public void setVisible(boolean visivel) {
		if (visivel) {
			// Cleared first so repeated showings do not duplicate entries; the fetch runs on the
			// calling thread before the window appears.
			mensagens.clear();
			List<msg> lista = getMensagem.getMensagens().getMsgs();
			for (msg mensagem : lista) {
				mensagens.addElement(mensagem.getMsg());
			}
			// With no messages a single placeholder line is shown instead of an empty list.
			if (lista.isEmpty()) {
				mensagens.addElement("Não há mensagens.");
			}
		}
		super.setVisible(visivel);
	}
}
