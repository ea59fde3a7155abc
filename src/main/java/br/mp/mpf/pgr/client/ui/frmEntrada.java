package br.mp.mpf.pgr.client.ui;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Tela de abertura (splash), exibida enquanto o programa inicia.
 */
public class frmEntrada extends JFrame {

	private static final long serialVersionUID = 1L;

	public frmEntrada(String caminhoImagem) {
		// No title bar or borders, as suits a splash image.
		setUndecorated(true);
		// The path is a classpath resource relative to this class. If the resource is missing,
		// getResource returns null and the window cannot be built.
		add(new JLabel(new ImageIcon(getClass().getResource(caminhoImagem))));
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
