package br.com.torlavan.passenger.taximachine.servico.core;

import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Bridges loopj callbacks to CoreCommJ. It retries network failures, parses the body, shows errors
 * and finally notifies the service callback.
 */
public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final int RETRY_SLEEP_TIME_MILLIS = 2000;
    protected CoreCommJ corecomm;
    /**
     * The retry limit is fixed at construction, and the counter is kept per handler instance.
     */
    private final int retries;
    private int retryCounter = 0;
    private boolean forceRetry = false;

    public BaseAsyncHttpResponseHandler(CoreCommJ coreCommJ) {
        super();
        this.corecomm = coreCommJ;
        this.retries = corecomm.getMaxRetries();
    }

    /**
     * Called when request starts.
     */
    @Override
    public void onStart() {
        corecomm.progress();
    }

    public int getRetryCounter() {
        return retryCounter;
    }

    /**
     * Called when request succeeds.
     *
     * @param statusCode the status code of the response
     * @param resposta   the body of the HTTP response from the server
     */
    @Override
    public void onSuccess(int statusCode, String resposta) {
        try {
            Util.log("CORECOMM SUCCESS --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(resposta) + "\n");
        } catch (Exception e) {
            //ignora
        }
        // Efetua o processamento do retorno
        decodeResult(resposta, null);
        // Avisa que o serviço terminou.
        corecomm.running = false;
    }

    /**
     * Realiza o tratamento do texto recebido como resposta do servidor. Os passos efetuados são:<ul>
     * <li> Preparação do objeto específico de cada classe de serviço, via o prepareToReceive()</li>
     * <li> Tentativa de obter os erros de negócio retornados, via o verificarErros(), separando o tipo do erro
     * da mensagem</li>
     * <li> Caso minhaConexaoErro esteja preenchida quer dizer que houve alguma falha na comunicação,
     * exemplo: falta de conexão com a internet, tempo de conexão estourado, 500 e etc. </li>
     * <li> Exibição do aviso de erro, quando permitido, e repasse do resultado e do erro ao callback</li>
     * </ul>
     */
    private void decodeResult(String resposta, Throwable minhaConexaoErro) {
        Serializable resultado = null;
        String erro = null;
        String erroTipo = null;
        String erroInternet = null;
        boolean ocorreuErroNasChamadasHttp = false;
        boolean mostrarErroReal = false;

        // A null or empty body skips parsing, so resultado stays null and only a connection error
        // can fill erro.
        if (!Util.ehVazio(resposta)) {
            try {
                // Prepara o objeto específico para cada classe. No prepareToReceive()
                // acontece a transformação do texto (Json) em Objeto. Após a transformação
                // o objeto é retornado.
                resultado = corecomm.prepareToReceive(resposta);
                // Tenta verificar se veio empacotado um erro de negócio nos
                // retornos do Servidor, com um prefixo de tipo de erro.
                erro = corecomm.verificarErros(resultado);
                try {
                    // Após ter a resposta, verifica se há algum erro
                    // informado. Caso exista este erro é separado o tipo
                    // do mesmo, eliminando seu cabeçalho.
                    if (!Util.ehVazio(erro)) {
                        // With pos > 0, "versao" + SEPARATOR_STRING + msg splits into erroTipo
                        // "versao" and erro msg. A separator at index 0, or none at all, leaves
                        // erro whole and erroTipo null.
                        int pos = erro.indexOf(CoreCommJ.SEPARATOR_STRING);
                        if (pos > 0) {
                            erroTipo = erro.substring(0, pos);
                            erro = erro.substring(pos + CoreCommJ.SEPARATOR_STRING.length(), erro.length());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    // Handled catch
                }
            } catch (JsonSyntaxException ex) {
                // Resposta fora do formato esperado: segue como falha de comunicação
                minhaConexaoErro = ex;
            } catch (Exception ex) {
                if (corecomm != null) {
                    Util.log("SERVICE: " + corecomm.URL + corecomm.url_service);
                }
                Util.log("ERROR RESPONSE: " + resposta);
                CrashUtil.logException(ex);
            }
        }

        // A business error decoded from the body wins. In that case ocorreuErroNasChamadasHttp
        // stays false and the error is shown as plain text.
        if (minhaConexaoErro != null && Util.ehVazio(erro)) {
            //se ocorreu erro, prefere essa informacao
            if (minhaConexaoErro instanceof HttpResponseException) {
                HttpResponseException respostaHttp = ((HttpResponseException) minhaConexaoErro);
                int statusCode = respostaHttp.getStatusCode();
                erro = respostaHttp.getMessage() + " (" + statusCode + ")";
                if (statusCode == 500) {
                    erroInternet = corecomm.ctx.getString(R.string.internet_error_500);
                }
                ocorreuErroNasChamadasHttp = true;
            } else {
                erro = minhaConexaoErro.getLocalizedMessage();
                ocorreuErroNasChamadasHttp = true;
            }
        }
        // The literal text "null" counts as no error.
        if ("null".equalsIgnoreCase(erro)) {
            erro = null;
        }
        try {
            // A version error opens the update dialog even when error display is off, and it is
            // never handed to the callback.
            if ("versao".equalsIgnoreCase(erroTipo)) {
                //se eh versao de atualizacao, deixa passar em qualquer tela
                Util.atualizacaoDialog(corecomm.ctx, erro, null);
                //neste caso, nao passa trata
                erro = null;
            }
            if (corecomm.callback != null) {
                if (corecomm.callback instanceof ICallback) {
                    if (corecomm.canShowErrorMessage() && (erroTipo == null || !"versao".equalsIgnoreCase(erroTipo))) {
                        // Se tem algum outro erro que não seja relacionado a atualização, trata exibição
                        if (ocorreuErroNasChamadasHttp) {
                            // A 500 already has its own message. The raw error is appended only
                            // for other failures, and only when the environment can be switched
                            // and a backend tag is set.
                            if (erroInternet == null) {
                                erroInternet = corecomm.ctx.getResources().getString(R.string.internetNOK);

                                //so apresenta o erro real quando pode mudar de ambiente e existe tag de backend configurada;
                                //senao, apresenta a mensagem como se o Servidor estivesse indisponivel
                                if (Util.permiteAlterarAmbiente(corecomm.ctx) && Util.getBackendTag(corecomm.ctx) != null) {
                                    mostrarErroReal = true;
                                }
                            }
                            // E.g. internetNOK + "\n\n" + erro when mostrarErroReal is set,
                            // otherwise internetNOK alone.
                            String aviso = erroInternet + (!Util.ehVazio(erro) && mostrarErroReal ? "\n\n" + erro : "");
                            Util.showMessageAviso(corecomm.ctx, aviso);
                            //registra o erro
                            if (!Util.ehVazio(erro)) {
                                CrashUtil.log(erro);
                            }
                        } else if (!Util.ehVazio(erro)) {
                            Util.showMessageAviso(corecomm.ctx, erro);
                        }
                        erro = null;
                    }
                    // Após ter a resposta e o erro empacotados em um objeto
                    // este é enviando para ser tratado na tela.
                    ((ICallback) corecomm.callback).callback(erro, resultado);
                } else {
                    // Após ter a resposta e o erro empacotados em um objeto
                    // este é enviando para ser tratado na tela.
                    ((ICallback2) corecomm.callback).callback(erro, resultado, ocorreuErroNasChamadasHttp);
                }
            }
        } catch (Exception ex) {
            Util.log("----------ERRO PROCESSAMENTO DECODERESULT------------");
            if (corecomm != null) {
                Util.log("SERVICE: " + corecomm.URL + corecomm.url_service);
            }
            Util.log("ERROR RESPONSE: " + resposta);
            CrashUtil.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Called when request fails.
     *
     * @param error the underlying cause of the failure
     */
    @Override
    public void onFailure(Throwable error) {
        onFailure(error, null);
    }

    /**
     * Callback invoked in case of any kind of failure during communication with server. Note that content may be null.
     *
     * @param error   the underlying cause of the failure
     * @param content the response body, if any
     */
    @Override
    public void onFailure(Throwable error, String content) {
        processarFalha(error, content);
    }

    /**
     * Processa a falha da comunicação, verificando se a Exception pode ser retentada ou não
     *
     * @param error
     * @param content
     */
    public void processarFalha(Throwable error, String content) {
        //Time out / conexão, refaz em mais uma tentativa
        if (isRetryException(error)) {
            // Callbacks que tratam o "post" incompleto recebem a falha diretamente, sem novas tentativas
            if (corecomm.callback != null && corecomm.callback instanceof ICallbackIncompletePost) {
                try {
                    Util.log("Serviço: " + corecomm.getClass().getName());
                    Util.log("------ INCOMPLETE POST CONNECTION ERROR -------");
                } catch (Exception ex) {
                    if (corecomm != null) {
                        Util.log("SERVICE: " + corecomm.URL + corecomm.url_service);
                    }
                    Util.log("ERROR RESPONSE: " + content);
                    CrashUtil.logException(ex);
                }
                corecomm.hideProgress();
                corecomm.running = false;
                ((ICallbackIncompletePost) corecomm.callback).onIncompletePost(error);
                return;
            } else if (corecomm.getProtocol || forceRetry) {
                if (retryCounter < retries) {
                    try {
                        Util.log("Serviço: " + corecomm.getClass().getName());
                        // getCause() is non-null here because isRetryException required it.
                        Util.log("\n------ CONNECTION ERROR (" + (retryCounter + 1) + "/" + retries + "), TRYING AGAIN ------- " + error.getCause().getClass().getName());
                    } catch (Exception ex) {
                    }
                    // The new attempt waits 2 s on the main looper, so the thread that got this
                    // failure (the UI thread, when it made the service) is not blocked meanwhile.
                    // The counter is incremented before callService, so the new attempt sees the
                    // updated count.
                    retryCounter++;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            corecomm.callService();
                        }
                    }, RETRY_SLEEP_TIME_MILLIS);
                    // Returning here skips decodeResult and leaves running untouched, because the
                    // request is still in progress.
                    return;
                } else {
                    try {
                        Util.log("Serviço: " + corecomm.getClass().getName());
                        Util.log("\n------ CONNECTION ERROR, NO MORE TRIES AVAILABLE -------" + error.getCause().getClass().getName());
                    } catch (Exception ex) {
                    }
                }
            }
        }
        try {
            Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(content) + "\n");
        } catch (Exception ex) {
        }
        try {
            Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + error.getLocalizedMessage() + "\n");
        } catch (Exception ex) {
        }
        // content may be null; decodeResult then relies only on error.
        decodeResult(content, error);
        corecomm.running = false;
    }

    /**
     * Only the cause is inspected, not the throwable itself. HTTP status failures such as 500 are
     * never retried.
     */
    private boolean isRetryException(Throwable throwable) {
        return throwable != null
                && throwable.getCause() != null
                && (throwable.getCause() instanceof ConnectTimeoutException
                || throwable.getCause() instanceof NoHttpResponseException
                || throwable.getCause() instanceof UnknownHostException
                || throwable.getCause() instanceof SocketException);
    }

    public void onFinish() {
        // Indica no log que a requisição Acabou
        try {
            Util.log("CORECOMM FINISH --- " + corecomm.getClass().getCanonicalName() + "\n");
        } catch (Exception ex) {
            // Handled Catch.
        }
        // Esconde o progresso
        corecomm.hideProgress();
        corecomm.running = false;
    }

    /**
     * Lets a service retry network failures even when getProtocol is false.
     */
    public void setForceRetry(boolean flag) {
        this.forceRetry  = flag;
    }

}
