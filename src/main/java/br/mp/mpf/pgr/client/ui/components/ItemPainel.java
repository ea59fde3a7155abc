package br.mp.mpf.pgr.client.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Painel de um item de JListWithImages: o texto do caso e seus ícones.
 */
public class ItemPainel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The caller picks the layout. Nothing is added to JPanel.
	 */
	public ItemPainel(LayoutManager layout) {
		super(layout);
	}
}
