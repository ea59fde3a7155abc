/*
 * Protects keys and short texts with AES, using the raw bytes of a caller-supplied password as the
 * AES key. One pair wraps a key into bytes and unwraps them back into a DSA private or public key.
 * The other pair turns a string into colon-separated byte values through Util and back again.
 * Every method catches any failure, logs it and returns null, so callers check for null rather
 * than catching exceptions.
 */
package br.mp.mpf.asspa.client;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Classe para criptografia de chaves usando AES
 */
public class Simetrica {
	private static final Logger log = LoggerFactory.getLogger(Simetrica.class);
	
	// Encripta (wrap) uma chave usando AES derivado da senha
	static byte[] encriptaAES(String senhaSeguranca, Key chave){
		byte[] chaveSegura = null;
		try{
			Cipher cifra = Cipher.getInstance("AES");
			// The password bytes, in the platform default charset, are the key itself, so init
			// fails unless they number 16, 24 or 32; that failure is logged and null is returned.
			SecretKeySpec chaveAES = new SecretKeySpec(senhaSeguranca.getBytes(), "AES");
			cifra.init(Cipher.WRAP_MODE, chaveAES);
			chaveSegura = cifra.wrap(chave);
		}  catch (Exception e){
			log.error("Erro ao encriptar valor", e);
		}
		return chaveSegura;
	}
	
	
	// Decripta (unwrap) uma chave DSA privada ou publica usando AES
	static Key decriptaAES(String senhaSeguranca, byte[] chaveEncriptada, boolean privada){
		Key resposta = null;
		try{
			Cipher cifra = Cipher.getInstance("AES");
			SecretKeySpec chaveAES = new SecretKeySpec(senhaSeguranca.getBytes(), "AES"); 
			cifra.init(Cipher.UNWRAP_MODE, chaveAES);
			// Unwrap must be told the key type, so the caller states whether the bytes came from a
			// private or a public DSA key.
			if(privada){
				resposta = cifra.unwrap(chaveEncriptada, "DSA", Cipher.PRIVATE_KEY);
			} else {
				resposta = cifra.unwrap(chaveEncriptada, "DSA", Cipher.PUBLIC_KEY);
			}
		}  catch (Exception e){
			log.error("Erro ao decriptar valor", e);
		}
		return resposta;
	}
	
	
	// Encripta um Texto
	public static String encriptaSimples(String valor, String senhaSeguranca){
	    String saida=null;
	    try{
	      Cipher cifra = Cipher.getInstance("AES");
	      SecretKeySpec chaveAES = new SecretKeySpec(senhaSeguranca.getBytes(), "AES"); 
	      cifra.init(Cipher.ENCRYPT_MODE, chaveAES);
	      // ISO-8859-1 maps each char up to U+00FF to one byte, which Util.arrayDeBytes2Text in
	      // decriptaSimples turns back exactly.
	      byte[] textoPuro = valor.getBytes("ISO-8859-1");
	      byte[] textoCifrado = cifra.doFinal(textoPuro);
	      saida = Util.arrayDeBytes2String(textoCifrado);
	    }  catch (Exception e){
	    	log.error("Erro ao encriptar (simples) valor", e);
	    }
	    return saida;
	  }
	
	
	// Decripta um Texto
	public static String decriptaSimples(String valor, String senhaSeguranca){
	    String saida=null;
	    try{
	      Cipher cifra = Cipher.getInstance("AES");
	      SecretKeySpec chaveAES = new SecretKeySpec(senhaSeguranca.getBytes(), "AES"); 
	      cifra.init(Cipher.DECRYPT_MODE, chaveAES);
	      byte[] textoPuro = cifra.doFinal(Util.string2ArrayDeBytes(valor));
	      saida = Util.arrayDeBytes2Text(textoPuro);
	    }  catch (Exception e){
	    	log.error("Erro ao decriptar (simples) valor", e);
	    }
	    return saida;
	  }
	  
	
	
	public static String asHex(byte buf[]) {
		 StringBuffer strbuf = new StringBuffer(buf.length * 2);
		 int i;

		 for (i = 0; i < buf.length; i++) {
		    // Values below 0x10 get a leading zero so each byte takes two lowercase hex digits: -1
		    // becomes ff and 5 becomes 05.
		    if (((int) buf[i] & 0xff) < 0x10)
		        strbuf.append("0");

		    strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
		 }

		 return strbuf.toString();
	}
}
