/*
 * Starts a Swing desktop client and checks that it can run before showing its main window. A
 * subclass calls init first, which sets the look and feel, installs a JVM-wide uncaught-exception
 * handler and a shutdown log hook, checks TLSv1.2 support, builds the Spring context from the
 * given XML file, applies the -t and -d flags and shows the splash form. Then start, usually run
 * through startThread, prepares the data folder and certificates and tests the connection. If the
 * connection fails it opens the connection form instead. Otherwise it enforces the current version
 * and replaces the splash with the nextForm bean. The context and splash live in static fields
 * shared by both phases.
 */
package br.mp.mpf.asspa.client;

import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Controlador;
import br.mp.mpf.pgr.client.Starter;
import br.mp.mpf.pgr.client.http.TestaConexao;
import br.mp.mpf.pgr.client.ui.frmConexao;
import br.mp.mpf.pgr.client.ui.frmEntrada;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.pgr.util.ViewUtil;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public abstract class BaseMain implements Starter {
	
	private static final Logger log = LoggerFactory.getLogger(BaseMain.class);
	
	/**
	 * Static so the static exit can hide it; stays null until init reaches the end of its try
	 * block.
	 */
	private static frmEntrada frmEntrada;
	protected static ConfigurableApplicationContext app; 
	/**
	 * Type of the JFrame bean shown after every startup check passes; a subclass must set it
	 * before start runs.
	 */
	protected Class<?> nextForm;
	
	/**
	 * Must finish before start, since start reads app and frmEntrada.
	 */
	public static void init(String[] args, String arquivoSpring) {
		
		try {
			// A failure here is only printed, and Swing keeps its default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Business errors are shown as information and the application keeps running; only
				// the thread that threw ends.
				if (e instanceof NegocioException) {
					log.warn(e.getMessage());
					ViewUtil.showInfoDialog(e.getMessage());
					return;
				}
				// If logging or the dialog itself fails, the catch prints both traces and still
				// exits, with code 1 instead of -1.
				try {
					log.error("Ocorreu um erro interno do sistema e o mesmo será fechado. Envie o log de erro para o órgão requisitante.", e);
					ViewUtil.showErrorDialog("Ocorreu um erro interno do sistema e o mesmo será fechado. Envie o log de erro para o órgão requisitante.");
					System.exit(-1);
				} catch (Exception e1) {
					e.printStackTrace();
					e1.printStackTrace();
					ViewUtil.showErrorDialog("Ocorreu um erro interno do sistema e o mesmo será fechado.");
					System.exit(1);
				}
			}
		});
		
		
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				log.info("A aplicação foi encerrada.");
			}
		}); 
		
		
		try {
			log.info("Inicializando aplicação.");
			showSystemProperties();
			testTLSv12();
			
			// exit stops the JVM, so the Spring context is never built without a file name.
			if (StringUtil.isEmpty(arquivoSpring)) {
				exit("Arquivo de inicialização não informado.");
			}
			log.info("Inicialização com arquivo {}.", arquivoSpring);
			app = new  ClassPathXmlApplicationContext(arquivoSpring);
			
			Configurador configurador = app.getBean(Configurador.class);
			if (args != null && args.length > 0) {
				for (int i = 0; i < args.length; i++) {
					// Arguments are matched by prefix after trimming, so "-test" also counts as
					// -t; other arguments are ignored, and both flags can be set together.
					String argumento = args[i].trim();
					if (argumento.startsWith("-t")) {
						log.debug("Ambiente de teste (-t)");
						configurador.setAmbienteTeste(true);
					} else if (argumento.startsWith("-d")) {
						log.debug("Ambiente de desenvolvimento (-d)");
						configurador.setAmbienteDesenv(true);
					}
				}
			}

			frmEntrada = new frmEntrada(configurador.getSplashScreenImagePath());
			
		} catch (Exception e) {
			// init returns normally after this dialog; it does not exit.
			log.error("Erro na inicialização.", e);
			ViewUtil.showErrorDialog("Ocorreu um erro na inicialização do sistema. Consulte o log para maiores informações.");
		}
	}

	protected static void showSystemProperties() {
		String javaVersion = System.getProperty("java.version");
		log.info("Versão do Java: {}", javaVersion);

		String osVersion = System.getProperty("os.version");
		String osName = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		log.info("Sistema Operacional: {} ({}) - {}", osName, osArch, osVersion);
	}

	/**
	 * getInstance throws NoSuchAlgorithmException when the runtime has no TLSv1.2 provider. The
	 * user then chooses to continue or end with code -2.
	 */
	protected static void testTLSv12() {
		try {
			SSLContext.getInstance("TLSv1.2");
			log.info("A versão atual do Java suporta TLSv1.2.");
		} catch (NoSuchAlgorithmException e) {
			log.error("A versão atual do Java NÃO suporta TLSv1.2.");
			String javaVersion = System.getProperty("java.version");
			StringBuilder msg = new StringBuilder();
			msg.append("O sistema não suporta a atual versão do Java.<br><br>");
			msg.append("<span style='color: red;'><b>Versão atual: ");
			msg.append(javaVersion);
			msg.append("</b></span><br>");
			msg.append("<span style='color: blue;'><b>Versão mínima suportada: 1.7.0</b></span><br><br>");
			msg.append("Obs: o sistema não foi testado com Java 8.<br><br>");
			msg.append("Desejar utilizar o sistema mesmo assim?");
			if (!ViewUtil.showSimNaoDialog(msg.toString(), "Versão do Java não suportada")) {
				log.info("O usuário solicitou não continuar utilizando o sistema, devido a falta de suporte para a atual versão do Java.");
				System.exit(-2);
			}
			log.info("O usuário solicitou continuar utilizando o sistema, mesmo sem o suporte para a atual versão do Java.");
		}
	}
	
	/**
	 * Runs start on a new thread named "start", so the caller does not wait for the connection
	 * test.
	 */
	public static void startThread(final BaseMain main) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				main.start();
			}
		});
		thread.setName("start");
		thread.start();
	}
	
	@Override
	public void start() {
		try {
			Configurador configurador = app.getBean(Configurador.class);
			
			log.debug("Versão do {}: {}", configurador.getNomePrograma(), configurador.getVersao());
			configurador.criarPastaDadosValidadorConf();
			log.debug("Utilizando pasta dadosValidador: {}", configurador.getPastaDadosValidador());
			configurador.checkEscreveLogSim();
			
			
			
			Controlador controlador = (Controlador) app.getBean("controlador");
			String versaoArquivoCertificados = configurador.getVersaoArquivoCertificados();
			// Certificates are installed only when the configurator reports no certificate-file
			// version.
			if (versaoArquivoCertificados == null) {
				controlador.instalarCertificadosVamp();
			}
			
			
			
			TestaConexao testaConexaoBean = app.getBean(TestaConexao.class);
			boolean testaConexao = false;
			try {
				// An exception from the test counts as a failed connection.
				testaConexao = testaConexaoBean.testaConexao();
			} catch (Exception e) {
				log.error("Erro ao testar conexão.", e);
			}
			if (!testaConexao) {
				// On failure this object is handed to the connection form as its Starter. The
				// splash is closed and start returns before the version check and the main form.
				frmConexao frmConexao = app.getBean(frmConexao.class);
				frmConexao.setStarter(this);
				frmConexao.setVisible(true);
				frmEntrada.setVisible(false);
				frmEntrada.dispose();
				return;
			}
			
			controlador.atualizarCertificados();
			//Verificando se a versão em uso eh a atual (o mais novo)
			if (!controlador.isVersaoAtual()) {
				// Builds an HTML message with the download link; exit shows it and ends the JVM.
				StringBuilder msg = new StringBuilder();
				msg.append("A versão (");
				msg.append(configurador.getVersao());
				msg.append(") de seu validador não é a atual.<br>Baixe a versão mais nova em <a href='");
				msg.append(configurador.getSiteVersao());
				msg.append("'>");
				msg.append(configurador.getSiteVersao());
				msg.append("</a>");
				log.error(msg.toString());
				exit(msg.toString());
			}
			
			// The bean is looked up by type; if it is not a JFrame, the ClassCastException reaches
			// the catch below and ends the application.
			JFrame jframe = (JFrame) app.getBean(nextForm);
			//Desabilita a SplashScreen
			jframe.setVisible(true);
			frmEntrada.setVisible(false);
			frmEntrada.dispose();
		} catch (Exception e) {
			// Any failure in these steps ends the application with a generic message.
			log.error(e.getMessage(), e);
			exit("Ocorreu um erro interno do sistema e o mesmo será fechado.");
		}
	}

	/**
	 * Exibe uma mensagem com o motivo e encerra a aplicação
	 * @param msg
	 */
	private static void exit(String msg) {
		// frmEntrada is still null when exit is reached from init before the splash was built.
		if (frmEntrada != null) {
			frmEntrada.setVisible(false);
		}
		ViewUtil.showErrorDialog(msg);
		System.exit(1);
	}
}
