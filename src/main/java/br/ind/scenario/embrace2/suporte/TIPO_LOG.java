/*
 * Three constants, ERROR, DEBUG and AVISO, naming kinds of log entry.
 */
package br.ind.scenario.embrace2.suporte;

public enum TIPO_LOG {ERROR, DEBUG, AVISO}
