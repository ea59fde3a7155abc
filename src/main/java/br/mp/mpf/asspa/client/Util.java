/*
 * Gathers stateless static helpers for text reshaping, Swing dialogs, date conversion and
 * checking, mod-11 check digits, and file lookups. Text reshaping covers slash and dash swaps,
 * separator removal, CSV joining and line wrapping. The colon-separated byte text is what
 * Simetrica uses to carry ciphertext. validaDataInicioEFim builds on verificaData and
 * isDataInicioMenorDataFim, and the attendance-code methods rely on tiraFormato. Most validators
 * turn bad input into false or null rather than throwing.
 */
package br.mp.mpf.asspa.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/*
 * Classe com metodos auxiliares
 */
public class Util
{
	
	// Substiui barra por traço e vice-versa
	public static String poeBarra(String texto) {
		return texto.replace('-', '/');
	}

	/**
	 * A null text returns null; otherwise dd/mm/yyyy becomes dd-mm-yyyy.
	 */
	public static String tiraBarra(String texto) {
		if( texto != null )
			return texto.replace('/', '-');
		return null;
	}
	
	public static String substituiBarraPorVazio(String texto) {
		return texto.replace("/", "");
	}	
	
	// Transforma um Array em um texto no formato CSV
	public static String arrayParaCSV(String valor[]){
		StringBuilder listaCSV = new StringBuilder();
		for(int i = 0; i < valor.length; i++){
			// The separator goes before every element but the first, so {"a","b"} gives "a, b" and
			// an empty array gives an empty string.
			listaCSV.append((i!=0 ? ", " : "") + valor[i]);
		}
		return listaCSV.toString();
	}
	
	
	// Obtem uma senha através um prompt gráfico
	public static String getPassword(String titulo, String mensagem){
		String senhaSecreta =  null;
		JPasswordField pwd = new JPasswordField();
		Object[] message = {mensagem, pwd};
		int resposta = JOptionPane.showConfirmDialog(null, message, titulo, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Cancel or closing the dialog leaves null, while OK on an empty field returns an empty
		// string, so the two cases can be told apart.
		if(resposta == JOptionPane.OK_OPTION){
			senhaSecreta =  new String(pwd.getPassword());
		}
		return senhaSecreta;
	}
	
	
	public static String arrayParaCSV(List<String> array){
		return arrayParaCSV(array.toArray(new String[0]));
	}
	
	
	// Exibe um formulário para o usuário selecionar um arquivo
	public static String escolherArquivo(String titulo, String textoBotao){
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(titulo);
		fc.setVisible(true);
		String path = null;
		if (fc.showDialog(null, textoBotao) == JFileChooser.APPROVE_OPTION) {
			path = fc.getSelectedFile().getAbsolutePath();
		}
		return path;
	}


	// Tranforma um Array de Bytes em um texto com os valores separados por ':'
	public static String arrayDeBytes2String(byte[] array){
		String stringRetorno = "";
		int i=0;
		for(byte b : array) { 
			i++;
			// Each byte is written as a signed decimal, so {-1, 16} becomes "-1:16", the form
			// string2ArrayDeBytes parses back.
			stringRetorno = stringRetorno + (i==1 ? "" : ":") +  Byte.toString(b);
		}
		return stringRetorno;
	}
	
	
	// Tranforma um Array de Bytes em um texto puro
	public static String arrayDeBytes2Text(byte[] array){
		String stringRetorno = "";
		for(byte b : array) { 
			// Masking with 0xFF turns byte -1 into 255, so each byte yields one char from U+0000
			// to U+00FF, the inverse of the ISO-8859-1 encoding in Simetrica.encriptaSimples.
			int b2 = 0xFF & b;
			stringRetorno =  stringRetorno + ((char)b2); 
		}
		return stringRetorno;
	}
	
	
	// Tranforma um texto no formato array em um array de bytes
	public static byte[] string2ArrayDeBytes(String oString){
		String[] arrayString = oString.split(":");
		byte[] array = new byte[arrayString.length];
		int i=0;
		for(String valor : arrayString) { 
			// Byte.valueOf accepts only -128 to 127, so another number, a non-numeric part or an
			// empty input (split yields one empty part) throws NumberFormatException.
			array[i] = Byte.valueOf(valor.trim());
			i++;
		}
		return array;
	}

	// Obtem a data com o formato customizado 
	public static String getDataAtual(String sFormato){
		Date hoje = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(sFormato);
		return sdf.format(hoje);
	}
	
	// Transforma uma data DDMMYYYY em YYYY-MM-DD
	public static String dataParaDentroDoBanco(String dataDDMMYYYY){
		if (verificaData(dataDDMMYYYY)){
			return dataDDMMYYYY.substring(4,8) +"-"+ dataDDMMYYYY.substring(2,4) +"-"+ dataDDMMYYYY.substring(0,2);
		}
		return null;
	}
	
	// Transforma uma data YYYYMMDD em YYYYMMDD
	public static String dataParaForaDoBanco(String dataBanco){
		return dataBanco.substring(0,4) +""+ dataBanco.substring(4,6) +""+ dataBanco.substring(6,8);
	}
	
	// Transforma uma data YYYY-MM-DD em DDMMYYYY ("dmy") ou YYYYMMDD ("ymd")
	public static String dataParaForaDoBanco(String dataYYYY_MM_DD, String sFormato){
		if (sFormato.equalsIgnoreCase( "dmy" )){
			// Fields are read by fixed position, skipping the separators at indexes 4 and 7; the
			// format name ignores case and any other name gives null.
			return dataYYYY_MM_DD.substring(8,10) + dataYYYY_MM_DD.substring(5,7) + dataYYYY_MM_DD.substring(0,4);
		} else if (sFormato.equalsIgnoreCase( "ymd" )){
			return dataYYYY_MM_DD.substring(0,4) + dataYYYY_MM_DD.substring(5,7) + dataYYYY_MM_DD.substring(8,10);
		}
		return null;
	}
	
	public static boolean verificaData(String dataDDMMYYYY) {
		try {
			// The year is checked first because the strict parse alone accepts years below 1900; a
			// non-numeric year or a null argument reaches the generic catch and gives false.
			int ano = Integer.valueOf(dataDDMMYYYY.substring(4,8));
			if(ano<1900){
				return false;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			// Non-lenient parsing rejects day 32 or month 13 instead of rolling them into the next
			// month or year.
			sdf.setLenient(false);
			sdf.parse(dataDDMMYYYY);
			return true;
		} catch (ParseException ex) {
			return false;
		} catch (Exception ex1) {
			ex1.printStackTrace();
			return false;
		}
	}

	
	public static String quebraTexto(String sTexto){ //break on 60
		int maxByLine = 60;
		String line = sTexto;
		char[] digit = line.toCharArray();
		int count = 0;
		// Once more than 60 chars have passed since the last break, the next space becomes a
		// newline and the count restarts, so a line runs past 60 until a space appears; existing
		// newlines do not reset the count.
		for (int i = 0; i < digit.length; i++) {
			count = count + 1;
			if (count <= maxByLine)
				continue;
			if (digit[i] == ' ') {
				digit[i] = '\n';
				count = 0;
			}
		}
		line = new String(digit);
		return line;
	}

	public static File getBrasao(String pastaImagens, String nomeComputador) {
		File imageDir = new File(pastaImagens);
		return getBrasao(imageDir, nomeComputador);
	}

	public static File getBrasao(File imageDir, String nomeComputador) {
		// The computer name is tried with .gif, .jpg and .png in that order; the padrao.gif
		// fallback is returned without an existence check.
		File brasaoFile = new File(imageDir, nomeComputador + ".gif");
		if (brasaoFile.exists()){
			return brasaoFile;
		} else {
			brasaoFile = new File(imageDir, nomeComputador + ".jpg");
			if (brasaoFile.exists()) {
				return brasaoFile;
			} else {
				brasaoFile = new File(imageDir, nomeComputador + ".png");
				if (brasaoFile.exists()) {
					return brasaoFile;
				} else {
					brasaoFile = new File(imageDir, "padrao.gif");
					return brasaoFile;
				}
			}
		}
	}

	public static String fileToUrl(File arquivo) {
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().contains("windows")) {
			return "file:/" + arquivo.getAbsolutePath();
		} else {
			return "file://" + arquivo.getAbsolutePath();
		}
	}
	
	
	public static String tiraFormato(String texto) {
		String sTexto= "";
		if (texto != null) {
			sTexto = texto;
			sTexto = sTexto.replace(".","").replace("/","").replace("-","").replace(",","");
			return sTexto;
		}
		return null;
	}
	
	public static String get_DV_Atendimento(String sCodigoSemDV){
		String sCodigoComDV = "";
		String sRet = "";

		if (sCodigoSemDV != null) {
			// Appending two zeros gives the string the shape of a code that already ends in its
			// two check digits, as valida_DV_Atendimento receives it.
			sCodigoComDV = tiraFormato(sCodigoSemDV.trim()) + "00";
		} else {
			return null;
		}

		try {
			String scodComp = "";
			scodComp = sCodigoComDV.substring(0, 3);
			// Keeps the first 3 and last 8 characters, that is the first 3 and last 6 input digits
			// plus the zeros; nine input digits are kept whole, and fewer than six make substring
			// throw, giving null.
			sCodigoComDV = scodComp + sCodigoComDV.substring(sCodigoComDV.length()-8);

			String nDigResult ="";
			int d2 = 0, d1 = 0, resto = 0, digito2 = 0, digito1 = 0, digitoCodigo = 0;
			// The first nine digits are weighted 10 down to 2 for d1 and 11 down to 3 for d2; for
			// 123456789, d1 is 210 and d2 is 255.
			for (int n_Count = 1; n_Count < sCodigoComDV.length()-1; n_Count++) {
				digitoCodigo = Integer.valueOf(sCodigoComDV.substring(
						n_Count - 1, n_Count));
				d1 = d1 + (11 - n_Count) * digitoCodigo;
				d2 = d2 + (12 - n_Count) * digitoCodigo;
			}

			resto = (d1 % 11);
			// A remainder of 0 or 1 gives 0, otherwise 11 minus it: 210 mod 11 is 1, so digito1 is
			// 0.
			if (resto < 2) {
				digito1 = 0;
			} else {
				digito1 = 11 - resto;
			}
			// The second digit also weighs the first by 2; 255 mod 11 is 2, so digito2 is 9 and
			// the result is "09".
			d2 += 2 * digito1;

			resto = (d2 % 11);
			if (resto < 2) {
				digito2 = 0;
			} else {
				digito2 = 11 - resto;
			}

			nDigResult = String.valueOf(digito1) + String.valueOf(digito2);
			sRet = nDigResult;

		} catch (NumberFormatException numberFormatException) {
				sRet = null;
		} catch (Exception ex) {
			sRet = null;
		}
		return sRet;
	}

	/**
	 * Valida o numero de CPF ou CNPJ.
	 *
	 * @param s_aux String
	 * @return boolean
	 */
	public static boolean valida_CpfCnpj(String s_aux) {
		boolean bRet = true;

		// trim runs outside the try, so null throws NullPointerException; formatting characters
		// change the length, so only bare digit strings of 11 or 14 reach the checks.
		s_aux = s_aux.trim();

		String sCPFRep = "";
		// Strings of one repeated digit are rejected before any arithmetic; at CPF length they
		// would otherwise pass, since 11111111111 computes check digits 11.
		if (s_aux.length() == 11) {
			for (int j = 0; j < 10; j++) {
				sCPFRep = "";
				for (int i = 0; i < 11; i++)
					sCPFRep += String.valueOf(j);

				if (s_aux.equalsIgnoreCase(sCPFRep)) {
					bRet = false;
					break;
				}
			}
		} else if (s_aux.length() == 14) {
			for (int j = 0; j < 10; j++) {
				sCPFRep = "";
				for (int i = 0; i < 14; i++)
					sCPFRep += String.valueOf(j);

				if (s_aux.equalsIgnoreCase(sCPFRep)) {
					bRet = false;
					break;
				}
			}
		}

		try {
			if( s_aux.length() == 11 && bRet == true ) {
				String nDigVerific, nDigResult;
				int d2 = 0, d1 = 0, resto = 0, digito2 = 0, digito1 = 0, digitoCPF = 0;
				for (int n_Count = 1; n_Count < s_aux.length() - 1; n_Count++) {
					digitoCPF = Integer.valueOf(s_aux.substring(n_Count - 1,n_Count));
					d1 += (11 - n_Count) * digitoCPF;
					d2 += (12 - n_Count) * digitoCPF;
				}//fim do for
				resto = (d1 % 11);

				if (resto < 2)
					digito1 = 0;
				else
					digito1 = 11 - resto;

				d2 += 2 * digito1;
				resto = (d2 % 11);

				if (resto < 2)
					digito2 = 0;
				else
					digito2 = 11 - resto;

				nDigVerific = s_aux.substring(s_aux.length() - 2, s_aux.length());
				nDigResult = String.valueOf(digito1) + String.valueOf(digito2);
				bRet = nDigVerific.equals(nDigResult);
			} else if( s_aux.length() == 14 && bRet == true ) {
				int soma;
				// cnpj_calc starts as the first 12 characters and gets each computed digit
				// appended, so the final equals compares the whole string.
				String cnpj_calc = s_aux.substring(0, 12);
				char[] chr_cnpj = s_aux.toCharArray();

				/* Primeira parte */
				soma = 0;
				// First digit: weights 5 to 2 on chars 0 to 3 and 9 to 2 on chars 4 to 11;
				// non-digit chars add nothing, and a result of 10 or 11 becomes 0.
				for (int i = 0; i < 4; i++)
					if (chr_cnpj[i] - 48 >= 0 && chr_cnpj[i] - 48 <= 9)
						soma += (chr_cnpj[i] - 48) * (6 - (i + 1));
				for (int i = 0; i < 8; i++)
					if (chr_cnpj[i + 4] - 48 >= 0 && chr_cnpj[i + 4] - 48 <= 9)
						soma += (chr_cnpj[i + 4] - 48) * (10 - (i + 1));
				int dig = 11 - (soma % 11);
				cnpj_calc += (dig == 10 || dig == 11)
						? "0" : Integer.toString(dig);

				/* Segunda parte */
				soma = 0;
				// Second digit: weights 6 to 2 on chars 0 to 4 and 9 to 2 on chars 5 to 12; char
				// 12 is the input's own first check digit, which gives the same outcome because a
				// mismatch there already fails the final comparison.
				for (int i = 0; i < 5; i++)
					if (chr_cnpj[i] - 48 >= 0 && chr_cnpj[i] - 48 <= 9)
						soma += (chr_cnpj[i] - 48) * (7 - (i + 1));
				for (int i = 0; i < 8; i++)
					if (chr_cnpj[i + 5] - 48 >= 0 && chr_cnpj[i + 5] - 48 <= 9)
						soma += (chr_cnpj[i + 5] - 48) * (10 - (i + 1));
				dig = 11 - (soma % 11);
				cnpj_calc += (dig == 10 || dig == 11)
						? "0" : Integer.toString(dig);

				bRet = s_aux.equals(cnpj_calc);
			} else {
				bRet = false;
			}

		} catch (NumberFormatException numberFormatException) {
			bRet = false;
		} catch (Exception ex) {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Valida o numero de atendimento.
	 *
	 * @param sCodigoComDV String
	 * @return boolean
	 */
	public static boolean valida_DV_Atendimento(String sCodigoComDV) {
		boolean bRet = true;
		if (sCodigoComDV != null) {
			sCodigoComDV = tiraFormato(sCodigoComDV.trim());
		} else {
			return false;
		}

		try {
			String scodComp = "";
			scodComp = sCodigoComDV.substring(0, 3);
			// Same reshaping as get_DV_Atendimento, so a code accepted there with its digits
			// appended maps to the same 11 characters; fewer than 8 characters throws and gives
			// false.
			sCodigoComDV = scodComp + sCodigoComDV.substring(sCodigoComDV.length()-8);

			if( bRet == true ) {
				String nDigVerific, nDigResult;
				int d2 = 0, d1 = 0, resto = 0, digito2 = 0, digito1 = 0, digitoCodigo = 0;

				for (int n_Count = 1; n_Count < sCodigoComDV.length()-1; n_Count++) {
					digitoCodigo = Integer.valueOf(sCodigoComDV.substring(
							n_Count - 1, n_Count));
					d1 = d1 + (11 - n_Count) * digitoCodigo;
					d2 = d2 + (12 - n_Count) * digitoCodigo;
				}

				resto = (d1 % 11);

				if (resto < 2) {
					digito1 = 0;
				} else {
					digito1 = 11 - resto;
				}
				d2 += 2 * digito1;

				resto = (d2 % 11);

				if (resto < 2) {
					digito2 = 0;
				} else {
					digito2 = 11 - resto;
				}

				nDigVerific = sCodigoComDV.substring(sCodigoComDV.length()-2, sCodigoComDV.length());
				nDigResult = String.valueOf(digito1) + String.valueOf(digito2);
				bRet = nDigVerific.equals(nDigResult);

			} else {
				bRet = false;
			}

		} catch (NumberFormatException numberFormatException) {
			bRet = false;
		} catch (Exception ex) {
			bRet = false;
		}

		return bRet;
	}

	public static boolean validaDataMaior1980(String data)
	{
		try
		{
			// The default lenient parse rolls out-of-range fields over, and only a date strictly
			// after the reference passes, so the reference day itself gives false.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date ano1980 = sdf.parse("01/01/1980");
			Date date = sdf.parse(data);
			if(ano1980.compareTo(date) < 0)
				return true;
		} catch (ParseException ex) {
			ex.printStackTrace();
			return false;
		}
		return false;
	}

	public static long countLines(File arquivo) {
		try (BufferedReader reader = new BufferedReader(new FileReader(arquivo))) {
			int lines = 0;
			while (reader.readLine() != null) lines++;
			return lines;
		} catch (Exception e) {
			return -1;
		}
	}
	public static boolean isDataInicioMenorDataFim(String dataInicioStr, String dataFimStr) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			Date dataInicio = sdf.parse(dataInicioStr);
			Date dataFim = sdf.parse(dataFimStr);
			// before is strict, so equal dates give false.
			return dataInicio.before(dataFim);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	
	public static String validaDataInicioEFim(String dataInicio, String dataFim){
		dataInicio = Util.substituiBarraPorVazio(dataInicio).trim();
		dataFim = Util.substituiBarraPorVazio(dataFim).trim();
		String sRet = "";
		if (dataInicio.length() == 0 && dataFim.length() == 0){
			return sRet;
		}
		// Each failed check appends its own newline-led message, so several errors return
		// together; an empty result means valid or both dates blank.
		if (dataInicio.length() == 8  && dataFim.length() == 8){
			if(!Util.verificaData(dataInicio)){
				sRet +=  "\nA Data de Início do afastamento está inválida.";
			}
			if(!Util.verificaData(dataFim)){
				sRet +=  "\nA Data fim do afastamento está inválida.";
			}
			if(!Util.isDataInicioMenorDataFim(dataInicio, dataFim) ) {
				sRet +=  "\nA Data de Início do afastamento deve ser menor que a Data de Fim.";
			}
		} else {
			sRet +=  "\nVerifique se a data de início e fim do afastamento foi preenchida corretamente.";
		}
		return sRet;
	}
	
}
