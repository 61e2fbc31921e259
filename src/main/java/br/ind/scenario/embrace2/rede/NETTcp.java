/*
 * Plain TCP client behind INETRede. inicarConexao connects and reports to the listener, and
 * enviarDados writes. getQtdBytesReceber and getBytes read from the input stream cached by
 * habilitarTimeout. Until habilitarTimeout runs, reads report 0 bytes and getBytes returns null.
 * The send and receive sequence counters are only stored here for callers.
 */
package br.ind.scenario.embrace2.rede;

import br.ind.scenario.embrace2.objetos.SUsuario;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

public class NETTcp implements INETRede {
    private Socket mSocket;
    private IListenerRede mIListinerRede;
    private byte mSequenciaRecebimento;
    private byte mSequenciaEnvio;
    private InputStream mInputStream;

    NETTcp(IListenerRede listenerRede) {
        mIListinerRede = listenerRede;
        mSequenciaRecebimento = 0;
        mSequenciaEnvio = 0;
    }

    @Override
    public void inicarConexao(String ip, int porta, int timeOut) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (address != null) ip = address.getHostAddress();
            SocketAddress socketAddress = new InetSocketAddress(ip, porta);
            mSocket = SocketFactory.getDefault().createSocket();
            mSocket.connect(socketAddress, timeOut);
            if (mIListinerRede != null) {
                mIListinerRede.conectou();
            }
        } catch (IOException e) {
            if (mIListinerRede != null) {
                mIListinerRede.falhaConexao(e.getMessage());
            }
        }
    }

    @Override
    public void conectar(SUsuario usuario) {

    }

    @Override
    public boolean estaConectado() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    @Override
    public void habilitarTimeout(int time) {
        try {
            if (mSocket != null) {
                mSocket.setKeepAlive(false);
                mInputStream = mSocket.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void desconectar() {
        if (mSocket != null) {
            try {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
            } catch (IOException e) {
            } finally {
                try {
                    mSocket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void enviarDados(byte[] dados) {
        try {
            OutputStream outputStream = null;
            if (mSocket != null) {
                outputStream = mSocket.getOutputStream();
            }
            if (outputStream != null) {
                outputStream.write(dados);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mIListinerRede != null) {
                mIListinerRede.falhaConexao(e.getMessage());
            }
        }
    }

    @Override
    public int getQtdBytesReceber() {
        try {
            if (mInputStream != null) {
                return mInputStream.available();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] getBytes(int qtdLeitura) {
        byte[] bytes = null;
        try {
            if (mInputStream != null) {
                int qtd = mInputStream.available();
                if (qtd <= qtdLeitura) {
                    qtdLeitura = qtd;
                }
                bytes = new byte[qtdLeitura];
                mInputStream.read(bytes, 0, qtdLeitura);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mIListinerRede != null) {
                mIListinerRede.falhaConexao(e.getMessage());
            }
            return new byte[0];
        }

        return bytes;
    }

    @Override
    public void setListinerRede(IListenerRede iListenerRede) {
        mIListinerRede = iListenerRede;
    }

    @Override
    public void setSequenciaRecebimento(byte sequencia) {
        mSequenciaRecebimento = sequencia;
    }

    /**
     * The byte counters wrap around after 256 increments.
     */
    @Override
    public void somaSequenciaRecebimento() {
        mSequenciaRecebimento++;
    }

    @Override
    public byte getSequenciaRecebimento() {
        return mSequenciaRecebimento;
    }

    @Override
    public byte getSequenciaEnvio() {
        return mSequenciaEnvio;
    }

    @Override
    public void setSequenciaEnvio(byte sequencia) {
        mSequenciaEnvio = sequencia;
    }

    @Override
    public void somaSequenciaEnvio() {
        mSequenciaEnvio++;
    }
}
