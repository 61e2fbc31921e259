/*
 * Serializable user account holding the login data and token, profile flags, a project GUID list,
 * a photo and its MD5, the current installation, a version timestamp and which database to use. It
 * can be built empty, from explicit values, or from a JSON object. Every constructor starts with
 * enviarDadosUsuario false and BancoDados.PRODUCAO. setDataVersao turns a text timestamp into an
 * SDataAlteracao, and getDataVersaoBytes packs that into six bytes.
 */
package br.ind.scenario.embrace2.objetos;

import android.graphics.Bitmap;

import br.ind.scenario.embrace2.suporte.Suporte;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SUsuario implements Serializable {

    private static final long serialVersionUID = 6174937157884209151L;

    private String email;
    private String nome;
    private String token;
    private Boolean lembrarSenha;
    private String login;
    private String senha;
    private String tempoVencimento;
    private Boolean ativo;
    private Boolean admin;
    private Boolean acessoRemoto;
    private String id;
    private List<String> listaGuidProjeto;
    private String md5Foto;
    /**
     * Transient, so Java serialization leaves the bitmap out, and a deserialized user has no photo
     * until setFoto is called.
     */
    private transient Bitmap foto;
    private SDataAlteracao dataVersao;
    private SInstalacao instalacaoAtual;
    private boolean enviarDadosUsuario;
    private BancoDados mBancoDados;

    /**
     * The Boolean fields start false here rather than null, and the project list starts empty.
     */
    public SUsuario() {
        enviarDadosUsuario = false;
        lembrarSenha = false;
        admin = false;
        acessoRemoto = false;
        ativo = false;
        listaGuidProjeto = new ArrayList<>();
        this.mBancoDados = BancoDados.PRODUCAO;
    }

    /**
     * Stores each argument as given, nulls and the list reference included.
     */
    public SUsuario(String email, String nome, String token, String login, String senha, String tempoVencimento, Boolean ativo, Boolean admin,
                    Boolean acessoRemoto, Bitmap foto, SDataAlteracao dataVersao, String id, List<String> listaGuidProjeto,
                    SInstalacao instalacaoAtual, Boolean lembrarSenha, String md5Foto) {
        this.enviarDadosUsuario = false;
        this.mBancoDados = BancoDados.PRODUCAO;
        this.email = email;
        this.nome = nome;
        this.token = token;
        this.login = login;
        this.senha = senha;
        this.tempoVencimento = tempoVencimento;
        this.ativo = ativo;
        this.admin = admin;
        this.acessoRemoto = acessoRemoto;
        this.foto = foto;
        this.dataVersao = dataVersao;
        this.id = id;
        this.listaGuidProjeto = listaGuidProjeto;
        this.instalacaoAtual = instalacaoAtual;
        this.lembrarSenha = lembrarSenha;
        this.md5Foto = md5Foto;
    }

    /**
     * Every key read here is required, since getString and getBoolean throw JSONException when a
     * key is missing. Fields not read here, such as lembrarSenha, listaGuidProjeto, foto,
     * dataVersao and instalacaoAtual, stay null.
     */
    public SUsuario(JSONObject json) throws JSONException {
        this.enviarDadosUsuario = false;
        this.mBancoDados = BancoDados.PRODUCAO;
        this.email = json.getString("email");
        this.nome = json.getString("nome");
        this.token = json.getString("token");
        this.login = json.getString("login");
        this.senha = json.getString("senha");
        this.tempoVencimento = json.getString("tempoVencimento");
        this.ativo = json.getBoolean("ativo");
        this.admin = json.getBoolean("admin");
        this.acessoRemoto = json.getBoolean("acessoRemoto");
        this.id = json.getString("id");
        this.md5Foto = json.getString("md5Foto");
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getTempoVencimento() {
        return tempoVencimento;
    }

    public void setTempoVencimento(String tempoVencimento) {
        this.tempoVencimento = tempoVencimento;
    }

    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Boolean getAcessoRemoto() {
        return acessoRemoto;
    }

    public void setAcessoRemoto(Boolean acessoRemoto) {
        this.acessoRemoto = acessoRemoto;
    }

    public Bitmap getFoto() {
        return foto;
    }

    public void setFoto(Bitmap foto) {
        this.foto = foto;
    }

    /**
     * Expects text in the form dd/MM/yy HH:mm:ss. Null or blank input leaves dataVersao unchanged.
     */
    public void setDataVersao(String data) {
        if ((data == null) || ((data.trim().length()) <= 0)) {
            return;
        }

        // Parsing uses the device's default locale and SimpleDateFormat's default leniency, so
        // out-of-range fields roll over into the next unit instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
        Calendar c = Calendar.getInstance();

        // Replaced before parsing; on ParseException the previous value is put back.
        SDataAlteracao anterior = dataVersao;
        dataVersao = new SDataAlteracao();
        try {
            c.setTime(sdf.parse(data));
            dataVersao.setDia(c.get(Calendar.DAY_OF_MONTH));
            // The month comes from formatting with MM because Calendar.MONTH counts from 0; the
            // formatted text gives 1 to 12.
            sdf.applyPattern("MM");
            String strData = sdf.format(c.getTime());
            dataVersao.setMes(Integer.valueOf(strData));
            // The yy pattern gives the year as two digits, 0 to 99, not the full year.
            sdf.applyPattern("yy");
            strData = sdf.format(c.getTime());
            dataVersao.setAno(Integer.valueOf(strData));
            dataVersao.setHora(c.get(Calendar.HOUR_OF_DAY));
            dataVersao.setMinuto(c.get(Calendar.MINUTE));
            dataVersao.setSegundo(c.get(Calendar.SECOND));
        } catch (ParseException e) {
            dataVersao = anterior;
            e.printStackTrace();
        }
    }

    /**
     * Packs day, month, two-digit year, hour, minute and second into bytes 0 to 5, in that order.
     * With no dataVersao, all six bytes are zero. Values set by setDataVersao all fit in a byte,
     * the largest being 99 for the year.
     */
    public byte[] getDataVersaoBytes() {
        byte[] retorno = new byte[6];
        if (dataVersao != null) {
            retorno[0] = (byte) dataVersao.getDia();
            retorno[1] = (byte) dataVersao.getMes();
            retorno[2] = (byte) dataVersao.getAno();
            retorno[3] = (byte) dataVersao.getHora();
            retorno[4] = (byte) dataVersao.getMinuto();
            retorno[5] = (byte) dataVersao.getSegundo();
        }
        return retorno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getListaGuidProjeto() {
        return listaGuidProjeto;
    }

    public void setListaGuidProjeto(List<String> listaGuidProjeto) {
        this.listaGuidProjeto = listaGuidProjeto;
    }

    public SInstalacao getInstalacaoAtual() {
        return instalacaoAtual;
    }

    public void setInstalacaoAtual(SInstalacao instalacaoAtual) {
        this.instalacaoAtual = instalacaoAtual;
    }

    public Boolean getLembrarSenha() {
        return lembrarSenha;
    }

    public void setLembrarSenha(Boolean lembrarSenha) {
        this.lembrarSenha = lembrarSenha;
    }

    public String getMd5Foto() {
        return md5Foto;
    }

    public void setMd5Foto(String md5Foto) {
        this.md5Foto = md5Foto;
    }

    public boolean isEnviarDadosUsuario() {
        return enviarDadosUsuario;
    }

    public void setEnviarDadosUsuario(boolean enviarDados) {
        this.enviarDadosUsuario = enviarDados;
    }

    public BancoDados getBancoDados() {
        return mBancoDados;
    }

    public void setBancoDados(BancoDados bancoDados) {
        this.mBancoDados = bancoDados;
    }

    /**
     * Replaces the database choice with what Suporte.bancoDados returns for the given JSON text.
     */
    public void autalizarBancoDados(String json) {
        mBancoDados = Suporte.bancoDados(json);
    }
}
