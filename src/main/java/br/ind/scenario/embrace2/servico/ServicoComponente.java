package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.componentes.JumpPage;

import java.util.HashMap;

/**
 * Esta classe é um serviço para as funções dos componentes, repassando-as
 * diretamente às funções de GerenciadorProjeto.
 */
public class ServicoComponente implements IServicoComponente
{
	private HashMap<String, Object> _mapValoresRGB;
	private HashMap<String, Object> _mapValoresSlider;
	private HashMap<String, JumpPage> mMapJumpPage;
	/**
	 * getInstance is synchronized, but the constructor is public, so other instances with their
	 * own maps can exist.
	 */
	private static ServicoComponente instance;

	/**
	 * Gerenciador de projeto ao qual os comandos são repassados.
	 *
	 * @see GerenciadorProjeto
	 */
	private IGerenciadorDeProjeto servicoProjeto;

	public static synchronized ServicoComponente getInstance()
	{
		if (instance == null)
			instance = new ServicoComponente();

		return instance;
	}

	/**
	 * Construtor. Este construtor prepara as instâncias internas desta
	 * classe, como a instância da classe <code>GerenciadorProjeto</code>, a
	 * fim de prover seus serviços aos componentes.
	 *
	 * @see GerenciadorProjeto
	 * @see ServicoComponente#servicoProjeto
	 */
	public ServicoComponente()
	{
		// The project manager is captured once, when the instance is built.
		servicoProjeto = GerenciadorProjeto.getInstance();
	}

	/**
	 * Busca atualização digital vinda do <code>GerenciadorProjeto</code>.
	 *
	 * @param IdValor
	 *            Índice do valor dentro da lista de valores de projeto.
	 * @return Inteiro contendo o valor digital encontrado.
	 */
	@Override
	public int buscaAtualizacaoDigital(int IdValor)
	{
		String valor = null;

		try
		{
			valor = servicoProjeto.buscaValorDigital(IdValor);

			// A null value from the project manager yields 0. Otherwise the value must be a
			// decimal integer string.
			if (valor == null)
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}

		return Integer.valueOf(valor);
	}

	/**
	 * Busca atualização Analógica vinda da central através do
	 * <code>GerenciadorProjeto</code>.
	 *
	 * @param IdValor
	 *            Índice do valor dentro da lista de valores de projeto.
	 * @return Objeto do tipo AtualizacaoAnalogica contendo o valor analógico
	 *         encontrado.
	 */
	@Override
	public AtualizacaoAnalogica buscaAtualizacaoAnalogica(int IdValor)
	{
		AtualizacaoAnalogica aa = null;

		try
		{
			aa = servicoProjeto.buscaValorAnalogico(IdValor);

			// A null result yields a value of 0, 0. An exception from the lookup is swallowed and
			// null is returned.
			if (aa == null)
				return new AtualizacaoAnalogica(0, 0);
		}
		catch (Exception e)
		{
		}

		return aa;
	}

	/**
	 * Envia um comando Digital através do <code>GerenciadorProjeto</code>.
	 *
	 * @param idValor
	 *            Índice do identificador de dados de comando digital na lista
	 *            de valores digitais do projeto.
	 * @param ligar
	 *            Booleano definindo se deve ou não ser ligado o recurso.
	 */
	@Override
	public void enviarComandoDigital(int idValor, boolean ligar)
	{
		try
		{
			servicoProjeto.enviarComandoDigital(idValor, ligar);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void enviarComandoDigitalCompleto(int idValor)
	{
		try
		{
			// Sends a pulse, on and then off, in that order. If the first send throws, the second
			// is skipped.
			servicoProjeto.enviarComandoDigital(idValor, true);
			servicoProjeto.enviarComandoDigital(idValor, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Envia um comando Analógico através do <code>GerenciadorProjeto</code>.
	 *
	 * @param idValor
	 *            Índice do identificador de dados de comando digital na lista
	 *            de valores analógicos do projeto.
	 * @param quantidade
	 *            Valor analógico a ser aplicado.
	 */
	@Override
	public void enviarComandoAnalogico(int idValor, int quantidade)
	{
		try
		{
			// Failures are logged and not rethrown.
			servicoProjeto.enviarComandoAnalogico(idValor, quantidade);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void enviarComandoRGB(int ConnectionTypeID, int Value)
	{
		try
		{
			servicoProjeto.enviarComandoRGB(ConnectionTypeID, Value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void enviarComandoInterface(byte[] dados, int porta, Integer idTarget)
	{
		try
		{
			servicoProjeto.enviarComandoMusica(dados, porta, idTarget);
		}
		catch (Exception e)
		{
            e.printStackTrace();
        }
	}

	@Override
	public String buscaAtualizacaoTexto(int idConnectionType)
	{
		String texto = null;
		try
		{
			// Returns null when the lookup throws.
			texto = servicoProjeto.buscaAtualizacaoTexto(idConnectionType);
		}
		catch (Exception e)
		{
		}
		return texto;
	}

	@Override
	public String buscaAtualizacaoAmbiente(int idValor)
	{
		String texto = null;
		try
		{
			texto = servicoProjeto.buscaAtualizacaoAmbiente(idValor);
		}
		catch (Exception e)
		{
		}
		return texto;
	}

	@Override
	public HashMap<String, Object> getMapValoresSlider()
	{
		// Created on first use and then shared by every caller, so every component sees the same
		// entries.
		if (_mapValoresSlider == null)
		{
			_mapValoresSlider = new HashMap<>();
		}
		return _mapValoresSlider;
	}

	@Override
	public HashMap<String, Object> getMapValoresRGB()
	{
		if (_mapValoresRGB == null)
		{
			_mapValoresRGB = new HashMap<>();
		}
		return _mapValoresRGB;
	}

	@Override
	public void carregarXMLJumpPage(String caminho)
	{
		// Replaces the whole map, so the previous entries are dropped.
		mMapJumpPage = GerenciadorSistema.getInstancia().carregarXmlJumpPage(caminho);
	}

	public HashMap<String, JumpPage> getmMapJumpPage() {
		return mMapJumpPage;
	}

	@Override
	public JumpPage recuperarJumpPage(int idJumpPage)
	{
		// Keys are the decimal form of the id. The result is null before carregarXMLJumpPage runs
		// or when the id is absent.
		if ( mMapJumpPage != null && mMapJumpPage.containsKey( String.valueOf( idJumpPage ) ) )
		{
			return mMapJumpPage.get( String.valueOf( idJumpPage ) );
		}

		return null;
	}
}
