package br.mp.mpf.asspa.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the key pair and the per-computer signatures read from the .MPF file. The keys are stored
 * in that file encrypted with AES under a 16-character secret.
 */
public class Certificado {

	private static final Logger log = LoggerFactory.getLogger(Certificado.class);
	private Arquivo arquivoMPF = null;
	private String chaveSecreta16carac = null;
	private KeyPair parDeChaves = null;
	private ArrayList<vetor> assinatura = new ArrayList<vetor>();
	private boolean certificadoAberto = false;
	private String codigo = null;
	private String pathArquivoMPF = null;

	public Certificado(String pathArquivoMPF, String chaveSecreta16carac) {
		this.pathArquivoMPF = pathArquivoMPF;
		this.arquivoMPF = new Arquivo(pathArquivoMPF);
		this.chaveSecreta16carac = chaveSecreta16carac;
	}

	public String getPathArquivo() {
		return getPathArquivoMPF();
	}

	/**
	 * Abre o arquivo *.MPF e coloca os pares de chaves em memoria e retorna
	 * true se sucesso, falso em caso de falha
	 * 
	 * @return (boolean) true = sucesso; false = falha
	 */
	private boolean abrirCertificado() {
		// lê o arquivo de certificado, recupera o par de chaves - elas está encriptadas com AES
		boolean retorno = true;
		PublicKey pub = null;
		PrivateKey priv = null;
		if (getArquivoMPF().existe()) {
			boolean temChaves = false;
			try {
				String[] linha;
				// temChaves reflects only the last key line read. A failed key line followed by a
				// good one leaves temChaves true but retorno false.
				while ((linha = getArquivoMPF().getLinha("\t")) != null) {
					if ((linha != null) && (linha.length == 2)) {
						// "PRIVATE" is matched case-insensitively, as are "PUBLIC" and "SIGNED"
						// below.
						if (linha[0].equalsIgnoreCase("PRIVATE")) { // Recuperando
																	// a chave
																	// privada
							log.info("Encontrada uma chave privada");
							Key k = Simetrica.decriptaAES(getChaveSecreta16carac(),
									Util.string2ArrayDeBytes(linha[1]), true);
							if (k != null) {
								priv = (PrivateKey) k;
								temChaves = true;
							} else {
								temChaves = false;
								retorno = false;
							}
						} else if (linha[0].equalsIgnoreCase("PUBLIC")) { // Recuperando
																			// a
																			// chave
																			// pública
							log.info("Encontrada uma chave pública");
							Key k = Simetrica.decriptaAES(getChaveSecreta16carac(),
									Util.string2ArrayDeBytes(linha[1]), false);
							if (k != null) {
								pub = (PublicKey) k;
								temChaves = true;
							} else {
								temChaves = false;
								retorno = false;
							}
						} else if ((linha[0].length() >=6) && (linha[0].substring(0, 6).equalsIgnoreCase("SIGNED"))) { // Recuperando
																				// a
																				// assinatura
							log.info("Encontrada uma assinatura de chave pública");
							int codigoComputador = 0;

							if (linha[0].length() == 6) {
								codigoComputador = 1;
							} else {
								codigoComputador = Integer.parseInt(linha[0]
										.trim().substring(7));
							}

							this.setAssinatura(linha[1], codigoComputador);
						}
					}
					
				}
				this.getArquivoMPF().fecha();
			} catch (FileNotFoundException ex) {
				retorno = false;
				ex.printStackTrace();
			} catch (IOException ex) {
				retorno = false;
				ex.printStackTrace();
			}
			
			// When only one of the two key types is present, the KeyPair is built with a null for
			// the other.
			if (temChaves) {
				this.setParDeChaves(new KeyPair(pub, priv));
			} else {
				retorno = false;
			}
		} else {
			retorno = false;
		}

		if (retorno) {
			this.setCertificadoAberto(true);
		} else {
			this.setCertificadoAberto(false);
		}

		return retorno;

	}

	/**
	 * Pega a chave publica e retorna, mas se nao estiver aberto tenta abrir; se
	 * nao conseguir retorna null
	 * 
	 * @return (PublicKey) a chave pública del desta classe
	 */
	public PublicKey getPublica() {

		// abre o arquivo do vamp para recuperar as chaves
		if (this.isCertificadoAberto()) {
			// nada precisar ser feito

		} else // se chaves nao esta em memoria
		{
			if (!abrirCertificado()) {
				return null;
			}
		}
		return this.getParDeChaves().getPublic();
	}

	/**
	 * 
	 * Retorna a chave publica encriptada , faz em AES com a chave encriptada
	 * 
	 * @param chave16caracteres
	 *            (String)
	 * @return (byte[]) a chave encriptada AES
	 */
	public byte[] getPublicaEncriptada(String chave16caracteres) {
		return Simetrica.encriptaAES(chave16caracteres, getPublica());
	}

	/**
	 * Seta a chave pública que vem encriptada e armazena em memoria, só a
	 * pública
	 * 
	 * @param chave
	 *            (String)
	 */
	public void setPublica(String chave) {
		PublicKey pub = (PublicKey) Simetrica.decriptaAES(
				this.getChaveSecreta16carac(),
				Util.string2ArrayDeBytes(chave), false);
		this.setCertificadoAberto(true);
		this.setParDeChaves(new KeyPair(pub, null));

	}

	/**
	 * Pega a chave privada e coloca em memória e a retorna
	 * 
	 * @return (PrivateKey) a chave privada
	 */
	public PrivateKey getPrivada() {
		if (this.isCertificadoAberto()) {
			// nada precisar ser feito

		} else // se chaves nao esta em memoria
		{
			if (!abrirCertificado()) {
				return null;
			}
		}

		return this.getParDeChaves().getPrivate();
	}

	/**
	 * Gera um par de chaves e as coloca em memória e retorna as mesmas
	 * 
	 * @param codigoAleatorio
	 *            (String)
	 * @return (KeyPair) o par de chaves gerado
	 */
	private KeyPair gerarKeys(String codigoAleatorio) {
		KeyPair pair = null;

		// preparando as chaves
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA", "SUN");

			SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
			// gera antes de semear para que a semente apenas complemente a entropia do sistema
			random.nextBytes(new byte[20]);
			// The current date text is added to the seed, so the same codigoAleatorio does not
			// give the same keys twice.
			random.setSeed(codigoAleatorio.concat(new Date().toString())
					.getBytes());

			keyGen.initialize(1024, random);

			pair = keyGen.generateKeyPair();

		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (NoSuchProviderException ex) {
			ex.printStackTrace();
		}

		return pair;
	}

	/**
	 * Gerar um novo certificado - gera as chaves pública e privada
	 * 
	 * @param codigoAleatorio
	 * @return (boolean) true = sucesso ; false = falha
	 */
	public boolean gerarCertificado(String codigoAleatorio) {
		return gerarCertificado(gerarKeys(codigoAleatorio));
		
	}

	/**
	 * 
	 * Gravar o par de chaves (keypair) que vem por parametro
	 * 
	 * @param pair
	 * @return (boolean) true = sucesso ; false = Impossível criar o arquivo de
	 *         chaves
	 */
	public boolean gerarCertificado(java.security.KeyPair pair) {
		boolean retorno = false;
		String msgErro = "Impossível criar um arquivo de certificados. Já existe um arquivo de certificados nesta pasta.";
		
		if (!this.isCertificadoAberto()) { // Se o certificado está aberto -> dá
											// erro
			if (!this.arquivoMPF.existe()) // se arquivo .mpf não existir ->
											// cria
			{
				PrivateKey priv = pair.getPrivate();
				PublicKey pub = pair.getPublic();

				byte[] chavePrivadaSegura = Simetrica.encriptaAES(
						getChaveSecreta16carac(), priv);
				byte[] chavePublicaSegura = Simetrica.encriptaAES(
						getChaveSecreta16carac(), pub);

				String chavePrivadaString = Util
						.arrayDeBytes2String(chavePrivadaSegura);
				String chavePublicaString = Util
						.arrayDeBytes2String(chavePublicaSegura);

				this.getArquivoMPF().escreve(new String[] { "PRIVATE",
						chavePrivadaString }, "\t");
				this.getArquivoMPF().escreve(new String[] { "PUBLIC",
						chavePublicaString }, "\t");
				this.getArquivoMPF().fecha();
				retorno = true;
			} else {
				log.error(msgErro);
				JOptionPane
						.showMessageDialog(
								null,
								"Impossível criar um arquivo de chaves. Já existe um arquivo de chaves nesta pasta.",
								"Erro", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			log.error(msgErro);
			JOptionPane
					.showMessageDialog(
							null,
							"Impossível criar um arquivo de chaves. Já existe um arquivo de chaves nesta pasta.",
							"Erro", JOptionPane.ERROR_MESSAGE);
		}
		return retorno;
	}

	/**
	 * Retorna a assinatura do texto
	 * 
	 * @param texto
	 * @return array de bytes
	 * @throws Exception
	 */
	public byte[] Assinar(byte[] texto) throws Exception {
		// The signature algorithm comes from the private key. If the file cannot be opened,
		// getPrivada returns null and this line throws.
		Signature sig = Signature.getInstance(this.getPrivada().getAlgorithm());
		sig.initSign(this.getPrivada());
		sig.update(texto, 0, texto.length);

		return sig.sign();
	}

	/**
	 * Verifica a assinatura e retorna um booleano
	 * @param chavePublicaServidor
	 * @param texto
	 * @param textoAssinado
	 * @return (boolean) true = sucesso; false = falha
	 * @throws Exception
	 */
	private boolean verificarAssinatura(PublicKey chavePublicaServidor,
			byte[] texto, byte[] textoAssinado) throws Exception {
		Signature sig = Signature.getInstance(chavePublicaServidor
				.getAlgorithm());
		sig.initVerify(chavePublicaServidor);
		sig.update(texto, 0, texto.length);

		return sig.verify(textoAssinado);
	}
	
	
	

	/**
	 * Opens the file if needed. A failed open counts as having no signature.
	 */
	public boolean possuiAssinatura(int codigoComputador) {
		boolean possuiAssinatura = true;
		
		if (!this.isCertificadoAberto()) {
			if (!abrirCertificado()) {
				possuiAssinatura = false;
			} else {
				if (this.getAssinatura(codigoComputador) == null) {
					possuiAssinatura = false;
				}
			}
		} else {
			if (this.getAssinatura(codigoComputador) == null) {
				possuiAssinatura = false;
			}
		}
		
		return possuiAssinatura;
	}

	/**
	 * Verifica as assinatura que esta na memoria
	 * 
	 * @param chavePublicaServidor
	 * @param codigoComputador
	 * @return (boolean) true / false
	 */
	public boolean verificarAssinatura(PublicKey chavePublicaServidor,
			int codigoComputador) {
		
		boolean ok = false;

		if (!this.isCertificadoAberto()) {
			abrirCertificado();
		}

		if (this.isCertificadoAberto()) {
			try {
				log.info("Assinatura sendo verificada: " + this.getAssinatura(codigoComputador));
					// What is verified is the encoded public key of this certificate, checked
					// against the stored signature for that computer, using the server's key.
					ok = this.verificarAssinatura(chavePublicaServidor,
					this.getPublica().getEncoded(),
					Util.string2ArrayDeBytes(this
							.getAssinatura(codigoComputador)));

			} catch (Exception ex) {
				ex.printStackTrace();
				ok = false;
			}
		}
		
		log.info("Assinantura OK: {}", ok);
		return ok;
	}

	/**
	 * When several entries share the same code, the last one wins. Returns null when there is no
	 * entry for the code.
	 */
	public String getAssinatura(int codigoComputador) {
		String resposta = null;

		for (vetor valores : getAssinatura()) {
			if (valores.getPosicao() == codigoComputador) {
				resposta = valores.getValor();
			}
		}

		return resposta;
	}

	/**
	 * Retorna os códigos dos computadores com assinatura disponível
	 * 
	 * @return (ArrayList<Integer> ) Lista de códigos de computador
	 */
	public ArrayList<Integer> getListaComputadoresComAssinaturaDisponivel() {
		ArrayList<Integer> lista = new ArrayList<Integer>();

		// percorre a lista de assinaturas
		for (int i = 0; i < this.getAssinatura().size(); i++) {
			if (this.getAssinatura().get(i).getValor() != null) {
				// An empty value marks a pending request, as written by marcarPedidoDeChaves, so
				// such entries are left out here.
				if (!this.assinatura.get(i).getValor().equals("")) {
					lista.add(this.getAssinatura().get(i)
							.getPosicao());
				}
			}
		}
		return lista;
	}

	/**
	 * Retorna os códigos dos computadores com pedido de assinatura
	 * 
	 * @return (ArrayList<Integer>) Lista de códigos de computador
	 */
	public ArrayList<Integer> getListaComputadoresComPedidoDeAssinatura() {
		ArrayList<Integer> lista = new ArrayList<Integer>();

		// percorre a lista de conteudo da assinatura
		for (int i = 0; i < this.getAssinatura().size(); i++) {
			// Insere a lista a posicao da assinatura
			if ((this.getAssinatura().get(i).getValor() == null)
					|| (this.getAssinatura().get(i).getValor().equals(""))) {
				lista.add(this.getAssinatura().get(i)
						.getPosicao());
			}
		}
		return lista;
	}

	/**
	 * Replaces the value of an existing entry for the code, or appends a new entry.
	 */
	public void setAssinatura(String assinatura, int codigoComputador) {
		boolean encontrou = false;
		// percorre a lista de conteudo da assinatura
		for (vetor valores : this.getAssinatura()) {
			if (valores.getPosicao() == codigoComputador) {
				valores.setValor(assinatura);
				encontrou = true;
			}
		}
		
		if (!encontrou) {
			this.getAssinatura().add(new vetor(assinatura, codigoComputador));			
		}

		
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * Writes the entry under "SIGNED_<code>", the form that abrirCertificado parses back.
	 */
	public void gravarAssinatura(int codigoComputador) {
		this.getArquivoMPF().setConfig("SIGNED_" + codigoComputador,
				this.getAssinatura(codigoComputador));
		this.getArquivoMPF().fecha();
	}

	/**
	 * The password counts as correct only when the keys decrypt and the file opens.
	 */
	public boolean verificarSenha() {
		return this.abrirCertificado();
	}

	public void marcarPedidoDeChaves(int codComputador) {
		// Colocar uma entrada no arquivo marcando que este certificado está
		// disponível para receber a assinatura na maquina do codigoComputador
		this.getArquivoMPF().setConfig("SIGNED_" + codComputador, "");
		this.getArquivoMPF().fecha();
	}

	
	public Arquivo getArquivoMPF() {
		return arquivoMPF;
	}

	public void setArquivoMPF(Arquivo arquivoMPF) {
		this.arquivoMPF = arquivoMPF;
	}

	public String getChaveSecreta16carac() {
		return chaveSecreta16carac;
	}

	public void setChaveSecreta16carac(String chaveSecreta16carac) {
		this.chaveSecreta16carac = chaveSecreta16carac;
	}

	public KeyPair getParDeChaves() {
		return parDeChaves;
	}

	public void setParDeChaves(KeyPair parDeChaves) {
		this.parDeChaves = parDeChaves;
	}

	public ArrayList<vetor> getAssinatura() {
		return assinatura;
	}

	public void setAssinatura(ArrayList<vetor> assinatura) {
		this.assinatura = assinatura;
	}

	public boolean isCertificadoAberto() {
		return certificadoAberto;
	}

	public void setCertificadoAberto(boolean certificadoAberto) {
		this.certificadoAberto = certificadoAberto;
	}

	public String getPathArquivoMPF() {
		return pathArquivoMPF;
	}

	public void setPathArquivoMPF(String pathArquivoMPF) {
		this.pathArquivoMPF = pathArquivoMPF;
	}

	/**
	 * One signature entry: valor is the signature text (empty means requested), posicao is the
	 * computer code.
	 */
	class vetor {
		private String valor;
		private int posicao;

		private vetor(String assinatura, int codigoComputador) {
			this.setValor(assinatura);
			this.setPosicao(codigoComputador);
		}

		public String getValor() {
			return valor;
		}

		public void setValor(String valor) {
			this.valor = valor;
		}

		public int getPosicao() {
			return posicao;
		}

		public void setPosicao(int posicao) {
			this.posicao = posicao;
		}

	}
}
