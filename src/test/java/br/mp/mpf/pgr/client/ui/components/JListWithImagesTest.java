/*
 * Checks that JListWithImages turns each item added through ItensJlistImagens into one ItemPainel,
 * with the case name in a JLabel at index 0 and one icon JLabel per status after it. It also
 * checks that disabling the list drops the selection and disables the first panel.
 */
package br.mp.mpf.pgr.client.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JLabel;

import org.junit.Test;

public class JListWithImagesTest {

	/**
	 * Assumes component i is a JLabel; any other component type makes the cast throw
	 * ClassCastException.
	 */
	private String dica(ItemPainel painel, int i) {
		return ((JLabel) painel.getComponent(i)).getToolTipText();
	}

	@Test
	public void paineisComOsIconesDosCasosESemSelecaoQuandoDesabilitada() {
		ItensJlistImagens itens = new ItensJlistImagens();
		itens.colocarItemNoVetor("Caso 1", true, true, true);
		itens.colocarItemNoVetor("Caso 2", false, false, false);
		JListWithImages lista = new JListWithImages();
		lista.addItens(itens);

		assertEquals(2, lista.getModel().getSize());
		ItemPainel completo = lista.getModel().getElementAt(0);
		assertEquals("Caso 1", ((JLabel) completo.getComponent(0)).getText());
		assertEquals(4, completo.getComponentCount());
		assertEquals("Este Caso já foi validado.", dica(completo, 1));
		assertEquals("Este caso já foi enviado anteriormente.", dica(completo, 2));
		assertEquals("Este caso possui um relatório de validação.", dica(completo, 3));
		ItemPainel pendente = lista.getModel().getElementAt(1);
		// With all three flags false, only one icon follows the name, saying the case is not
		// validated; the all-true item has three.
		assertEquals(2, pendente.getComponentCount());
		assertEquals("Este caso não foi validado", dica(pendente, 1));

		lista.setSelectedIndex(0);
		assertSame(completo, lista.getSelectedValue());
		lista.setEnabled(false);
		assertNull(lista.getSelectedValue());
		assertFalse(completo.isEnabled());
	}
}
