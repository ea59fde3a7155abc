/*
 * Wraps a message in HTML with a 400-pixel-wide paragraph so JOptionPane line-wraps long text. It
 * then shows the message as an info, warning, error or yes/no dialog with no parent component.
 */
package br.mp.mpf.pgr.util;

import javax.swing.JOptionPane;

public class ViewUtil {
	public static void showInfoDialog(String message) {
		StringBuilder msg = new StringBuilder();
		msg.append("<html><body><p style='width: 400px;'>");
		// Markup inside the message is not escaped and is rendered as HTML.
		msg.append(message);
		msg.append("</p></body></html>");
		JOptionPane.showMessageDialog(null, msg.toString(), "Informação", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void showWarnDialog(String message) {
		StringBuilder msg = new StringBuilder();
		msg.append("<html><body><p style='width: 400px;'>");
		msg.append(message);
		msg.append("</p></body></html>");
		JOptionPane.showMessageDialog(null, msg.toString(), "Aviso",JOptionPane.WARNING_MESSAGE);
	}
	
	public static void showErrorDialog(String message) {
		StringBuilder msg = new StringBuilder();
		msg.append("<html><body><p style='width: 400px;'>");
		msg.append(message);
		msg.append("</p></body></html>");
		JOptionPane.showMessageDialog(null, msg.toString(), "Erro",JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns true only when the user picks Yes; No or closing the dialog gives false.
	 */
	public static boolean showSimNaoDialog(String message, String title) {
		StringBuilder msg = new StringBuilder();
		msg.append("<html><body><p style='width: 400px;'>");
		msg.append(message);
		msg.append("</p></body></html>");
		return JOptionPane.showConfirmDialog(null, msg.toString(), title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
