package br.mp.mpf.pgr.client.jdbc;

import org.springframework.stereotype.Component;

/**
 * Conexão compartilhada pelas regras de validação.
 */
@Component
public class SharedConnection {
}
