/*
 * Serializes a list of scheduled events after the parent's bytes, with the same field sequence for
 * each event. The flag given at construction picks the packet type. In the astronomic variant it
 * also adds a time-kind byte to each event and leaves out the clock time when that kind is set to
 * something other than HORARIO.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.suporte.TipoHorarioEvento;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class SComandoEnviarEventos extends SComandoUsuario {

    private List<SEvento> mEventos;
    private boolean isAstronomic;

    /**
     * isAstronomic is fixed here, and getBytes later uses it for both the packet type and the
     * layout of each event.
     */
    public SComandoEnviarEventos(boolean isAstronomic) {
        super();
        this.isAstronomic = isAstronomic;
        this.setTipoComandoCentral(isAstronomic ? TIPO_PACOTE_CENTRAL.COMANDO_ALTERAR_EVENTOS_ASTRONOMICO : TIPO_PACOTE_CENTRAL.PC_ATUALIZA_EVENTOS);
    }

    public void setEventos(List<SEvento> eventos) {
        mEventos = eventos;
    }

    /**
     * setEventos must be called first; an empty list gives only the parent's bytes.
     */
    public byte[] getBytes(){
        byte[]mComando = super.getBytes();


        for(SEvento evento:mEventos){
            byte[]byteIdEvento = SuporteNET.calcularJoinNumberRetorna4bytes(evento.getIdEvento());
            // The length byte comes from getTamanhoNome, not from the encoded name, so the two
            // must agree or the fields after the name will not line up.
            byte[]byteTamanhoNome = SuporteNET.calcularVersao1byte(evento.getTamanhoNome());
            // ISO-8859-1 turns each character into one byte; characters outside that set become
            // '?'.
            byte[]byteNomeEvento = evento.getNomeEvento().getBytes(StandardCharsets.ISO_8859_1);
            byte[]byteTipoEvento = SuporteNET.calcularVersao1byte(evento.getTipoEvento().getValor());

            byte[]byteHora = SuporteNET.calcularVersao1byte(evento.getHora());
            byte[]byteMinuto = SuporteNET.calcularVersao1byte(evento.getMinuto());
            byte[]byteSegundo = SuporteNET.calcularVersao1byte(evento.getSegundo());

            byte[]byteDia = SuporteNET.calcularVersao1byte(evento.getDia());
            byte[]byteMes = SuporteNET.calcularVersao1byte(evento.getMes());
            byte[]byteAno = SuporteNET.calcularVersao1byte(evento.getAno());

            // getListaDias must hold at least seven entries; indices 0 to 6 are written in order,
            // each as 0x01 or 0x00.
            byte[]byteSegunda = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(0) ? 0x01 : 0x00));
            byte[]byteTerca = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(1) ? 0x01 : 0x00));
            byte[]byteQuarta = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(2) ? 0x01 : 0x00));
            byte[]byteQuinta = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(3) ? 0x01 : 0x00));
            byte[]byteSexta = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(4) ? 0x01 : 0x00));
            byte[]byteSabado = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(5) ? 0x01 : 0x00));
            byte[]byteDomingo = SuporteNET.calcularVersao1byte((byte) (evento.getListaDias().get(6) ? 0x01 : 0x00));

            byte[]byteAtivo = SuporteNET.calcularVersao1byte((byte) (evento.getAtivo() ? 0x01 : 0x00));

            mComando = SuporteNET.concatenarBytes(mComando, byteIdEvento);
            mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoNome);

            if(byteNomeEvento != null)
                mComando = SuporteNET.concatenarBytes(mComando, byteNomeEvento);

            mComando = SuporteNET.concatenarBytes(mComando, byteTipoEvento);

            TipoHorarioEvento tipoHorarioEvento = evento.getTipoHorarioEvento();
            // In astronomic mode a null kind is written as 0x00.
            if(isAstronomic) mComando = SuporteNET.concatenarBytes(mComando, new byte[]{(tipoHorarioEvento != null ? tipoHorarioEvento.getValue() : 0x00)});

            // Clock time is always written in plain mode, and in astronomic mode only when the
            // kind is null or HORARIO; with any other kind the layout goes straight from the type
            // and kind bytes to the date.
            if(!isAstronomic || tipoHorarioEvento == null || tipoHorarioEvento == TipoHorarioEvento.HORARIO) {
                mComando = SuporteNET.concatenarBytes(mComando, byteHora);
                mComando = SuporteNET.concatenarBytes(mComando, byteMinuto);
                mComando = SuporteNET.concatenarBytes(mComando, byteSegundo);
            }

            // Each event ends with day, month, year, seven weekday flags and the active flag, so a
            // plain event is: id bytes, name length, name, type, hour, minute, second, day, month,
            // year, seven flags, active.
            mComando = SuporteNET.concatenarBytes(mComando, byteDia);
            mComando = SuporteNET.concatenarBytes(mComando, byteMes);
            mComando = SuporteNET.concatenarBytes(mComando, byteAno);

            mComando = SuporteNET.concatenarBytes(mComando, byteSegunda);
            mComando = SuporteNET.concatenarBytes(mComando, byteTerca);
            mComando = SuporteNET.concatenarBytes(mComando, byteQuarta);
            mComando = SuporteNET.concatenarBytes(mComando, byteQuinta);

            mComando = SuporteNET.concatenarBytes(mComando, byteSexta);
            mComando = SuporteNET.concatenarBytes(mComando, byteSabado);
            mComando = SuporteNET.concatenarBytes(mComando, byteDomingo);

            mComando = SuporteNET.concatenarBytes(mComando, byteAtivo);

        }


        return mComando;
    }
}
