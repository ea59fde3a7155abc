/*
 * Shows ItemPainel rows in a JList whose renderer returns each panel itself, coloring it dark blue
 * with white text when selected. setEnabled passes the enabled state to every panel in the model
 * and records it in the public flag. getSelectedValue reads that flag, so a disabled list reports
 * no selection.
 */
package br.mp.mpf.pgr.client.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class JListWithImages extends JList<ItemPainel> {

	private static final long serialVersionUID = -2293453367574469249L;
	
	private static final Color corFundo = new Color(0, 0, 150);
	
	public boolean enabled = true;
	
	public JListWithImages() {
		super();
		setCellRenderer(new CustomCellRenderer());
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		this.enabled = enabled;
		
		ListModel<ItemPainel> listModel = getModel();
		
		for(int i=0; i<listModel.getSize(); i++) {
			listModel.getElementAt(i).setEnabled(enabled);
		}
	}
	
	public void addItens(ItensJlistImagens itens) {
		setListData(itens.getVector());
	}
	
	@Override
	public ItemPainel getSelectedValue() {
		if(enabled) {
			return super.getSelectedValue();
		} else {
			return null;
		}
	}
	

	/**
	 * The panel stored in the model is the component painted, so the colors set here stay on it
	 * until the next render; index and cellHasFocus are ignored.
	 */
	class CustomCellRenderer implements ListCellRenderer<ItemPainel> {
		@Override
		public Component getListCellRendererComponent(JList<? extends ItemPainel> list, ItemPainel value, int index, boolean isSelected, boolean cellHasFocus) {
			value.setBackground(isSelected ? corFundo : Color.white);
			value.setForeground(isSelected ? Color.WHITE : Color.black);
			return value;
		}
	}
	
	/**
	 * Demo showing four rows with the same label and different icon combinations.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		JListWithImages jl = new JListWithImages();
		ItensJlistImagens itens = new ItensJlistImagens();
		
		itens.colocarItemNoVetor("Item 001", true, true, true);
		itens.colocarItemNoVetor("Item 001", true, true, false);
		itens.colocarItemNoVetor("Item 001", true, false, true);
		itens.colocarItemNoVetor("Item 001", false, true, true);
		
		jl.addItens(itens);
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(jl);
		f.pack();
		f.setVisible(true);
	}
}
