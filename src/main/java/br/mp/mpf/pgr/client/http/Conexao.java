/*
 * Builds HTTPS connections to the program's servers from settings read from Configurador once
 * injection is done. setup fills in the timeouts, the proxy address and type, and the proxy
 * credentials, taking the password either from the encrypted stored value or from a Swing prompt.
 * Each get call then installs the truststore and proxy authenticator as JVM-wide defaults. It
 * opens the connection directly or through the proxy, with both timeouts applied. reset, called by
 * the constructor, restores the defaults that setup then overrides.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.asspa.client.Simetrica;
import br.mp.mpf.asspa.client.exception.ConnectionException;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class Conexao {

    private static final Logger log = LoggerFactory.getLogger(Conexao.class);
    /** Chave da senha do proxy gravada na configuração (frmConexao grava, setup lê). */
    public static final String CHAVE_SENHA_PROXY = "1234567890123456";

    protected File truststoreFile;
    protected boolean usesProxy;
    protected String proxyServer;
    protected int proxyPort;
    protected String proxyType;
    protected boolean authenticatedProxy;
    protected String proxyUser;
    protected String proxyPass;
    /**
     * Timeouts are in milliseconds, as URLConnection takes them: 30000 is 30 seconds to connect,
     * and 900000 is 15 minutes allowed between reads.
     */
    protected int timeoutAcesso = 30000;
    protected int timeoutConteudo = 900000;

    @Inject
    private Configurador configurador;

    public Conexao() {
        reset();
    }

    public void reset() {
        truststoreFile = null;
        usesProxy = false;
        proxyServer = null;
        proxyPort = 0;
        proxyType = null;
        authenticatedProxy = false;
        proxyUser = null;
        proxyPass = null;
        timeoutAcesso = 30000;
        timeoutConteudo = 900000;
    }

    @PostConstruct
    public void setup() {
        configurador.getArquivoConfiguracoes();
        truststoreFile = configurador.getArquivoCertSimba();
        
        // A non-numeric timeout makes parseInt throw out of setup, while an empty or absent one
        // keeps the default.
        String timeoutAcessoConfig = configurador.getConfig("TIMEOUTACESSO");
        if (!StringUtil.isEmpty(timeoutAcessoConfig)) {
	        this.timeoutAcesso = Integer.parseInt(timeoutAcessoConfig);
	    }
        
        String timeoutLeituraConfig = configurador.getConfig("TIMEOUTLEITURA");
        if (!StringUtil.isEmpty(timeoutLeituraConfig)) {
	        this.timeoutConteudo = Integer.parseInt(timeoutLeituraConfig);
        }

        // Only "S", in any case, turns the proxy on. With it off, the proxy fields keep the null
        // and zero values set by reset.
        this.usesProxy = "S".equalsIgnoreCase(configurador.getConfig("USAPROXY"));
        if (!usesProxy) {
            return;
        }

        this.proxyServer = configurador.getConfig("PROXY");
        // An invalid port is only logged, which leaves proxyPort at 0 from reset.
        String proxyPortConfig = configurador.getConfig("PROXYPORT");
        if (!StringUtil.isEmpty(proxyPortConfig)) {
            try {
                this.proxyPort = Integer.parseInt(proxyPortConfig);
            } catch (NumberFormatException e) {
                log.warn("Configuração de porta do proxy inválida.");
            }
        }
        this.proxyType = configurador.getConfig("PROXYTYPE");

        // Credentials are read only when PROXYAUTH is "S". Otherwise user and password stay null
        // and get installs no authenticator.
        this.authenticatedProxy = "S".equalsIgnoreCase(configurador.getConfig("PROXYAUTH"));
        if (!authenticatedProxy) {
            return;
        }

        this.proxyUser = configurador.getConfig("PROXYUSER");
        String proxyPassConfig = configurador.getConfig("PROXYPASS");
        // A stored password is decrypted with CHAVE_SENHA_PROXY through Simetrica. With none
        // stored, the user is asked in a dialog, which blocks setup until it closes.
        if (!StringUtil.isEmpty(proxyPassConfig)) {
            proxyPass = Simetrica.decriptaSimples(proxyPassConfig, CHAVE_SENHA_PROXY);
        } else {
            proxyPass = getSenha();
        }
    }

    /**
     * Shows a modal dialog with a masked field naming the proxy user. Whatever was typed is
     * returned once it closes, an empty string if nothing was.
     */
    protected String getSenha() {
        JPasswordField password = new JPasswordField(10);
        password.setEchoChar('*');
        JLabel rotulo = new JLabel("Entre com a senha do proxy para o usuário " + proxyUser + ":");
        JPanel entUsuario = new JPanel();
        entUsuario.add(rotulo);
        entUsuario.add(password);
        JOptionPane.showMessageDialog(null, entUsuario, "Autenticação de Proxy", JOptionPane.PLAIN_MESSAGE);

        return new String(password.getPassword());
    }

    /**
     * The truststore and authenticator are reinstalled on each call before the connection opens,
     * so values changed through the setters apply from the next get. Any exception is logged and
     * rethrown as ConnectionException, including a URL that is not https and so fails the cast to
     * HttpsURLConnection.
     */
    public HttpsURLConnection get(String url) {
        try {

            URL destination = new URL(url);

            configureTruststore();
            configureAuthenticatedProxy();

            HttpsURLConnection cn = null;
            
            if (!usesProxy) {
                cn = (HttpsURLConnection) destination.openConnection();
            } else {

                InetSocketAddress proxyAddress = new InetSocketAddress(proxyServer, proxyPort);
                Proxy proxy = null;
                // "http", in any case, selects an HTTP proxy; any other type, null included, falls
                // back to SOCKS.
                if ("http".equalsIgnoreCase(proxyType)) {
                    proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
                } else {
                    proxy = new Proxy(Proxy.Type.SOCKS, proxyAddress);
                }

                cn = (HttpsURLConnection) destination.openConnection(proxy);

            }
            
            cn.setConnectTimeout(timeoutAcesso);
            cn.setReadTimeout(timeoutConteudo);
            return cn;

        } catch (Exception e) {
            log.error("Erro ao recuperar url: " + url, e);

            throw new ConnectionException(e);
        }
    }

    /**
     * Does nothing without a truststore file. Otherwise it loads the file in the JVM's default
     * keystore format with the password from Configurador and builds a TLSv1.2 context that trusts
     * only its certificates. That context becomes the default socket factory, so it also covers
     * HTTPS connections opened elsewhere in the JVM afterwards.
     */
    private void configureTruststore() throws Exception {
        if (truststoreFile == null) {
            return;
        }

        // Cria o trust store de acordo com o arquivo e as configurações
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream trustStoreInput = new FileInputStream(this.truststoreFile.getAbsolutePath());
        trustStore.load(trustStoreInput, configurador.getKeyStorePassword().toCharArray());

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

        // Default SSLSocketFactory for this JVM
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Registers a JVM-wide Authenticator that answers every credential request with proxyUser and
     * proxyPass. With authentication off, any authenticator set earlier stays in place.
     */
    private void configureAuthenticatedProxy() {
        if (!authenticatedProxy) {
            return;
        }

        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(proxyUser, proxyPass.toCharArray());
            }
        });
    }

    public File getTruststoreFile() {
        return truststoreFile;
    }

    public void setTruststoreFile(File truststoreFile) {
        this.truststoreFile = truststoreFile;
    }

    public boolean isUsesProxy() {
        return usesProxy;
    }

    public void setUsesProxy(boolean usesProxy) {
        this.usesProxy = usesProxy;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public boolean isAuthenticatedProxy() {
        return authenticatedProxy;
    }

    public void setAuthenticatedProxy(boolean authenticatedProxy) {
        this.authenticatedProxy = authenticatedProxy;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPass() {
        return proxyPass;
    }

    public void setProxyPass(String proxyPass) {
        this.proxyPass = proxyPass;
    }

    public int getTimeOutAcesso() {
        return timeoutAcesso;
    }

    public void setTimeOutAcesso(int timeOutAcesso) {
        this.timeoutAcesso = timeOutAcesso;
    }

    public int getTimeOutConteudo() {
        return timeoutConteudo;
    }

    public void setTimeOutConteudo(int timeOutConteudo) {
        this.timeoutConteudo = timeOutConteudo;
    }

}
