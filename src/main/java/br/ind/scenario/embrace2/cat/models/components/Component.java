package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Base of the screen components. Each reads its own part of a data frame and may drive flow,
 * visibility or an interlock.
 */
public abstract class Component {
    private int id;

    private int sourceId;
    protected int idInterlock;
    private boolean flowController;

    private boolean visibilityController;
    private int controlledVisibilityComponentID;

    public abstract boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser);

    /**
     * idInterlock -1 means no interlock. Every constructor that takes no idInterlock keeps this
     * value.
     */
    public Component() {
        idInterlock = -1;
    }

    /**
     * Caso normal
     */
    public Component(int id, int sourceId, boolean flowController) {
        idInterlock = -1;

        this.id = id;
        this.sourceId = sourceId;
        this.flowController = flowController;
    }

    public Component(int id, boolean flowController) {
        idInterlock = -1;

        this.id = id;
        this.flowController = flowController;
    }

    public Component(int id, boolean flowController, boolean visibilityController, int controlledVisibilityComponentID) {
        idInterlock = -1;

        this.id = id;
        this.flowController = flowController;
        this.visibilityController = visibilityController;
        this.controlledVisibilityComponentID = controlledVisibilityComponentID;
    }

    public boolean isFlowController() {
        return flowController;
    }

    /**
     * Quando o Componente depende de outro então deve ser usado este Construtor
     */
    public Component(int id, boolean flowController, int idInterlock) {
        // An idInterlock of 0 or more makes isInterlock true.
        this.id = id;
        this.flowController = flowController;
        this.idInterlock = idInterlock;
    }

    public Component(int id, int sourceId, boolean flowController, int idInterlock) {
        this.id = id;
        this.sourceId = sourceId;
        this.flowController = flowController;
        this.idInterlock = idInterlock;
    }

    /**
     *
     * @return ID que identifica a origem deste Component
     */
    public int getSourceId() {
        return sourceId;
    }

    /**
     * Suporte ao recurso de controle de visibilidade
     */
    public int getControlledVisibilityComponentID() {
        return controlledVisibilityComponentID;
    }

    public boolean isVisibilityController() {
        return visibilityController;
    }

    public int getId() {
        return id;
    }

    /**
     * Implementado no Componente Filho
     */
    protected abstract Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data);

    /**
     * Implementado no Componente Filho
     */
    protected abstract int getMinByteArraySize();

    /**
     * Implementado no Componente Filho
     */
    protected abstract void updateValue(Component upComponent);

    /**
     * Implementado no Component Filho
     * Ficar assim pois nem todos os Componentes usam
     */
    public Integer getOwnNextSection(View view) { return null; }

    /**
     * A view tagged with another id, a missing tag or any exception gives null.
     */
    public Integer getNextSection(View view) {
        try {
            Integer id = ((Integer)view.getTag());
            if (id != getId()) {
                return null;
            } else {
                return getOwnNextSection(view);
            }
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Nunca atualizar o id
     * @param upComponent
     */
    public void update(Component upComponent) {
        // Updates apply only from a component with the same sourceId. Subclasses copy values and
        // never the id.
        if (upComponent.getSourceId() != sourceId) {
            return;
        }

        updateValue(upComponent);
    }

    /**
     * @return true por padrão, ou false com a mensagem de erro
     */
    public Pair<Boolean, String> isValid(View view) {
        return new Pair<>(true, null);
    }

    public boolean isInterlock() {
        return (idInterlock >= 0);
    }

    public int getIdInterlock() { return idInterlock; }

    /**
     * Frame layout is a 2-byte destination id, then this component's bytes. Returns the parser and
     * the bytes left after them, or null when the frame is too short, belongs to another id or the
     * subclass rejects it.
     */
    public Pair<DataParser<?>, byte[]> getDataParser(byte[] data) {
        // Não dá pra continuar !!!
        if (data.length < 2) {
            return null;
        }

        int pos_data = 0;
        // The id is compared after conversion through SuporteNET.bytesToShort.
        byte[] c_id = Arrays.copyOfRange(data, pos_data, pos_data + 2); pos_data += 2;

        int dst_id = SuporteNET.bytesToShort(c_id);
        if (dst_id != getId()) { // Não dá pra continuar !!!
            return null;
        }

        // The minimum size check protects subclasses that read fixed offsets without their own
        // bounds checks.
        byte[] struct_data = Arrays.copyOfRange(data, pos_data, data.length);

        // Testar se o tamanho é válido !!!
        if (struct_data.length < getMinByteArraySize()) {
            return null;
        }

        // second = posição do próximo ou null = Não dá pra continuar !!!
        Pair<DataParser<?>, Integer> ownDataParser = getOwnDataParser(struct_data);
        // ownDataParser.second is the number of bytes the component consumed. For example, a
        // 2-byte id, 2 Lightness bytes and 5 more bytes leave 5 bytes for the next component.
        if (ownDataParser == null) {
            return null;
        }

        // Copiar o array somente do restante
        struct_data = Arrays.copyOfRange(struct_data, ownDataParser.second, struct_data.length);
        return new Pair<>(ownDataParser.first, struct_data);
    }

    /**
     * Reads hour, minute and second as unsigned values from the first 3 bytes. Any extra bytes are
     * ignored.
     */
    public static Calendar getCalendar(byte[] data) {
        if (data.length < 3) {
            return null;
        }

        int pos_data = 0;
        int hour = data[pos_data] & 0xFF; pos_data++;
        int minute = data[pos_data] & 0xFF; pos_data++;
        int second = data[pos_data] & 0xFF; pos_data++;

        // Converter
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current date and time, so the result carries only the three fields set
        // below.
        calendar.clear();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar;
    }
}
