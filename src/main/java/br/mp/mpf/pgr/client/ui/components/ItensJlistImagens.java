/*
 * Builds a Vector of ItemPainel rows, one per case, each holding the case text followed by status
 * icons; JListWithImages.addItens later hands the finished Vector to the list.
 */
package br.mp.mpf.pgr.client.ui.components;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ItensJlistImagens {
	Vector<ItemPainel> vector = new Vector<ItemPainel>();
	
	/**
	 * Icons go in a fixed order: the validated or not-validated mark always, then the sent icon,
	 * then the report icon. For example, ok=true, enviado=false, relatorios=true gives text, yes
	 * icon, report icon.
	 */
	public void colocarItemNoVetor(String caso, boolean ok, boolean relatorios, boolean enviado) {
		ItemPainel itemPainel = new ItemPainel(new FlowLayout(FlowLayout.LEFT));
		// The panel's name is the case text, so a selected row can be matched back to its case.
		itemPainel.setName(caso);
		JLabel labelTexto = new JLabel(caso);
		itemPainel.add(labelTexto);
		if(ok) {
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/telas/imagens/ico_yes.gif")));
			label.setToolTipText("Este Caso já foi validado.");
			itemPainel.add(label);
		} else {
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/telas/imagens/ico_no.gif")));
			label.setToolTipText("Este caso não foi validado");
			itemPainel.add(label);
		}
		
		if(enviado) {
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/telas/imagens/ico_send.gif")));
			label.setToolTipText("Este caso já foi enviado anteriormente.");
			itemPainel.add(label);
		}
		
		if(relatorios) {
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/telas/imagens/ico_relatorios.png")));
			label.setToolTipText("Este caso possui um relatório de validação.");
			itemPainel.add(label);
		}
		
		vector.addElement(itemPainel);
	}
	
	public Vector<ItemPainel> getVector() {
		return vector;
	}
}
