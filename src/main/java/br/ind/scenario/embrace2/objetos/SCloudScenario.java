/*
 * Talks to the cloud server over HTTP to log in, list installations, request a password reset,
 * remove an installation and fetch an installation's websocket address. autenticarUsuario posts
 * the e-mail and the MD5 of the password to /auth/app and fills the shared mUsuario from the
 * reply. recuperarinstalacoes then reads that object's database, e-mail, token and id, so it must
 * run after a successful login. A 403 answer leads to renovarToken, which repeats the login post
 * and returns only the new token. Each request opens its own HttpURLConnection and disconnects it
 * in a finally block, except the websocket lookup, which uses OkHttp.
 */
package br.ind.scenario.embrace2.objetos;

import android.util.Log;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.ISCloudScenario;
import br.ind.scenario.embrace2.servico.JsonUtil;
import br.ind.scenario.embrace2.servico.LogController;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SCloudScenario implements ISCloudScenario {
    /**
     * Session user shared by every call on the singleton; a successful login replaces it, and
     * recuperarinstalacoes reads it.
     */
    private SUsuario mUsuario = new SUsuario();
    private static ISCloudScenario instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ISCloudScenario getInstance() {
        if (null == instance) {
            instance = new SCloudScenario();
            instance = new SCloudScenario();
        }
        return instance;
    }

    @Override
    public SUsuario autenticarUsuario(String email, String senha, BancoDados bancoDados, boolean isApi2) {
        StringBuilder retorno = new StringBuilder();

        JSONObject jsonEntrada = new JSONObject();
        // Only the MD5 form of the password goes over the wire; the plain password is stored on
        // mUsuario after a successful login.
        String senhaHashmd5 = SuporteNET.convertPassMd5(senha);
        try {
            jsonEntrada.put("email", email);
            jsonEntrada.put("password", senhaHashmd5);
            String tokenApp = Suporte.getInstancia().getTokenApp();
            // app_id is sent only when the app has a stored token; without one, the body carries
            // just the e-mail and password.
            if (tokenApp != null) {
                jsonEntrada.put("app_id", tokenApp);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpURLConnection connection = null;
        try {
        	String servidor = Suporte.recuperarServidor(bancoDados, isApi2);
            final URL url = new URL(servidor + "/auth/app");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(TIPO_REQUISICAO.POST.getNome());
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.connect();
            // The body must be written after connect and before getResponseCode, because
            // getResponseCode sends the request and waits for the status.
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(jsonEntrada.toString());
            wr.close();
            int resposta = connection.getResponseCode();
            if (resposta == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    retorno.append(line).append("\n");
                }
                in.close();

                // The e-mail and password are set before parsing so that JsonUtil.pegarUsuario
                // only fills in the rest from the JSON; the object it returns becomes the new
                // mUsuario.
                mUsuario.setEmail(email);
                mUsuario.setSenha(senha);
                mUsuario = JsonUtil.pegarUsuario(retorno.toString(), mUsuario);
                mUsuario.setBancoDados(bancoDados);
                return mUsuario;

            } else if (resposta == 403) {
                String tokenApp = Suporte.getInstancia().getTokenApp();
                if (tokenApp != null) {
                    renovarToken(email, senhaHashmd5, tokenApp, bancoDados, isApi2);
                }
            }
        } catch (IOException | JSONException e) {
        	e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached on any status other than 200 or after an I/O or JSON error.
        return null;
    }

    @Override
    public List<SProject> recuperarinstalacoes() {
        // Starts empty, so an I/O or JSON error returns this empty list, while a non-200 status
        // returns null; callers can therefore tell a refused request from a failed one.
        List<SProject> instalacoes = new ArrayList<>();
        StringBuilder retorno = new StringBuilder();

        HttpURLConnection connection = null;
        try {
            // Always targets the API 2 server of the database that was saved on mUsuario at login.
            String servidor = Suporte.recuperarServidor(mUsuario.getBancoDados(), true);
            final URL url = new URL(servidor +  "/usuarios/" + mUsuario.getEmail() + "/instalacoes");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(TIPO_REQUISICAO.GET.getNome());
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            adicionarAutenticacao(connection, mUsuario);

            connection.connect();

            int resposta = connection.getResponseCode();
            if (resposta == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    retorno.append(line).append("\n");
                }

                in.close();
                instalacoes = JsonUtil.pegarProjetos(retorno.toString(), mUsuario);
            } else {
                instalacoes = null;
            }
        } catch (IOException | JSONException e) {
            Log.d("DebugCloud", "Retorno: " + e);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return instalacoes;
    }

    /**
     * The token goes in Authorization and the user id in app_key; both come from the SUsuario
     * filled at login.
     */
    private void adicionarAutenticacao(HttpURLConnection connection, SUsuario usuario) {
        connection.setRequestProperty("Authorization", usuario.getToken());
        connection.setRequestProperty("app_key", usuario.getId());
    }

    /**
     * Sends a POST with no body to the reset endpoint; returns true only for status 200, and false
     * for any other status or an I/O error.
     */
    @Override
    public boolean esqueceuSenha(String email, BancoDados bancoDados) {
        HttpURLConnection connection = null;
        try {
            String servidor = Suporte.recuperarServidor(bancoDados, true);
            final URL url = new URL(servidor +  "/usuarios/" + email + "/esqueci-senha" );
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(TIPO_REQUISICAO.POST.getNome());
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.connect();
            int resposta = connection.getResponseCode();
            return (resposta == 200);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public boolean removerProjeto(ProjetoParaRemover projeto, List<ProjetoParaRemover> cadastrados, BancoDados bancoDados) {
        // Starting at 5 means the check tentativas <= 5 in the private overload allows exactly one
        // token renewal and retry: the retry runs with 6, so a second 403 returns false.
        int tentativas = 5;
        return removerProjeto(projeto, cadastrados, tentativas, bancoDados);

    }

    private boolean removerProjeto(ProjetoParaRemover projeto, List<ProjetoParaRemover> cadastrados, int tentativas, BancoDados bancoDados) {
        HttpURLConnection connection = null;
        try {
            String servidor = Suporte.recuperarServidor(bancoDados, true);
            String urlQuery = servidor +  "/usuarios/" + projeto.getEmail() + "/instalacoes/" + projeto.getMac();
            final URL url = new URL(urlQuery);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(TIPO_REQUISICAO.DELETE.getNome());
            connection.setUseCaches(false);
            connection.setRequestProperty("Authorization", projeto.getToken());
            connection.setRequestProperty("app_key", projeto.getId());
            connection.connect();
            int resposta = connection.getResponseCode();
            // Only successful removals are logged, tagged LOG26 with the request URL and the
            // project id.
            if (resposta == 200) {
                LogController logController = LogController.getInstance();
                String id= projeto.getId();
                String logFormatado = "Solicitou remocao para cloud" +
                        " -" + urlQuery + " : " + id;
                logController.escreverLog("LOG26", SCloudScenario.class, logFormatado);
            }

            if (resposta == 200) {
                return true;
            } else if (resposta == 403) {
                // Token recusado: renova o token e tenta a remocao de novo
                if (tentativas <= 5) {
                    // The project's stored password and id are used as the password and app_id for
                    // the renewal.
                    String token = renovarToken(projeto.getEmail(), projeto.getSenha(), projeto.getId(), bancoDados, true);
                    if (token != null) {
                        projeto.setToken(token);

                        // Every project for which temMesmoToken holds also gets the new token, and
                        // the list is saved before the retry.
                        if (cadastrados != null) {
                            for (ProjetoParaRemover proximo : cadastrados) {
                                if (projeto.temMesmoToken(proximo)) {
                                    proximo.setToken(token);
                                }
                            }
                            GerenciadorSistema.getInstancia().salvarListaProjetosParaRemover(cadastrados);
                        }

                        return removerProjeto(projeto, cadastrados, tentativas + 1, bancoDados);
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            Log.d("DebugCloud", "Retorno: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Repeats the login POST with an already hashed password and returns only the token field of a
     * 200 reply; any other status, a missing field or an error gives null.
     */
    public String renovarToken(String email, String senhaHashmd5, String idApp, BancoDados bancoDados, boolean isApi2) {
        StringBuilder retorno = new StringBuilder();
        JSONObject jsonEntrada = new JSONObject();
        HttpURLConnection connection = null;
        try {
            jsonEntrada.put("email", email);
            jsonEntrada.put("password", senhaHashmd5);
            jsonEntrada.put("app_id", idApp);

            String servidor = Suporte.recuperarServidor(bancoDados, isApi2);
            final URL url = new URL(servidor + "/auth/app");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(TIPO_REQUISICAO.POST.getNome());
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.connect();
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(jsonEntrada.toString());
            wr.close();
            int resposta = connection.getResponseCode();
            if (resposta == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    retorno.append(line).append("\n");
                }

                in.close();
                return new JSONObject(retorno.toString()).getString("token");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Logs in again with the plain credentials to get a fresh token, then GETs the installation
     * under the user's path and extracts the websocket address with JsonUtil.getWs.
     */
    @Override
    public String requestInsallationWsUrl(String username, String password, String installationId, BancoDados bancoDados) {
        final String PATH_NEW_TOKEN = "%s/usuarios/%s/instalacoes/%s";

        String url = Suporte.recuperarServidor(bancoDados, true);
        // This login also replaces the shared mUsuario.
        SUsuario usuario = this.autenticarUsuario(username, password, bancoDados, true);
        if (usuario == null) return null;
        OkHttpClient client = new OkHttpClient();
        Request.Builder query = new Request.Builder()
                .url(String.format(PATH_NEW_TOKEN, url, username, installationId))
                .header("Authorization", usuario.getToken());
        String id = usuario.getId();
        // app_key is added only when the login reply supplied an id.
        if (id!=null) query.header("app_key", id);
        
        Call call = client.newCall(query.build());
        try{
            // Any status is accepted here; the body goes to getWs, and a JSONException from it,
            // like an I/O error, ends in null.
            Response response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) return null;
            String string = responseBody.string();
            String ws = JsonUtil.getWs(string);
            Log.i("CLOUD V2", ":::::::: NEW WS: " + ws);
            response.close();
            return ws;
        }catch (IOException | JSONException e){
            Log.d("DebugCloud", "Retorno: " + e);
            e.printStackTrace();
        }
        return null;
    }
}
