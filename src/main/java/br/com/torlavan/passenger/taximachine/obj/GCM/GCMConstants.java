/*
 * Holds the short payload keys, push-type codes, event-type codes and request-status strings that
 * push handling compares against, plus two checks on a payload's push type that accept null. The
 * status constants are not literals: each is read from StatusSolicitacaoEnum.getData() when the
 * class loads, so they always match that enum's values. Only the message-related push type and the
 * ping type have helper methods here; callers compare the other codes directly.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;

public class GCMConstants
{
    // Campos base
    public static final String GCM_FIELD_ID = "id";
    public static final String GCM_FIELD_SOLICITACAO_ID = "sid";
    public static final String GCM_FIELD_CONVERSA_ID = "cid";
    public static final String GCM_FIELD_DATETIME = "dt";
    public static final String GCM_FIELD_TIPO_EVENTO = "tp";


    // Campos específicos
    public static final String GCM_FIELD_STATUS_SOLICITACAO = "st";
    public static final String GCM_FIELD_REGISTRO_CORRIDA = "re";
    public static final String GCM_FIELD_LATITUDE = "lat";
    public static final String GCM_FIELD_LONGITUDE = "lng";
    public static final String GCM_FIELD_TICKET_STATUS = "stk";
    public static final String GCM_FIELD_TIPO_FINALIZACAO = "tf";
    public static final String GCM_FIELD_DISTANCE_KM = "dkm";
    public static final String GCM_FIELD_EXPIRATION_DATE = "expiration";

    // Campo que identifica o tipo de Push
    public static final String GCM_FIELD_TIPO_PUSH = "pid";

    // Campos Mensagem
    public static final String GCM_FIELD_MESSAGE = "message";
    public static final String GCM_FIELD_MSG_SEQUENCIAL = "sq";
    public static final String GCM_FIELD_NAO_LIDAS = "nl";


    // tipos de push notifications
    public static final String PUSH_TYPE_MENSAGEM_NOVA = "211";
    public static final String PUSH_TYPE_MENSAGEM_NOVA_SOLICITACAO_FINALIZADA = "212";
    public static final String PUSH_TYPE_FCM_PING = "31";
    public static final String PUSH_TYPE_AUTORIZACAO = "29";


    // Eventos
    public static final String GCM_TIPO_EVENTO_SOLICITACAO_MUDANCA_STATUS = "1";
    public static final String GCM_TIPO_EVENTO_SOLICITACAO_REGISTRO_CORRIDA = "2";
    public static final String GCM_TIPO_EVENTO_SOLICITACAO_POSICAO_TAXI = "3";

    // Status
    public static final String GCM_STATUS_SOLICITACAO_PENDENTE = StatusSolicitacaoEnum.DISTRIBUINDO.getData();
    public static final String GCM_STATUS_SOLICITACAO_PENDENTE_OLD = StatusSolicitacaoEnum.PENDENTE.getData();
    public static final String GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE = StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData();
    public static final String GCM_STATUS_SOLICITACAO_ACEITO = StatusSolicitacaoEnum.ACEITO.getData();
    public static final String GCM_STATUS_SOLICITACAO_EM_ANDAMENTO = StatusSolicitacaoEnum.EM_ANDAMENTO.getData();
    public static final String GCM_STATUS_SOLICITACAO_FINALIZADO = StatusSolicitacaoEnum.FINALIZADO.getData();
    public static final String GCM_STATUS_SOLICITACAO_NAO_ATENDIDO = StatusSolicitacaoEnum.NAO_ATENDIDO.getData();
    public static final String GCM_STATUS_SOLICITACAO_CANCELADO = StatusSolicitacaoEnum.CANCELADO.getData();

    /**
     * A null payload gives false instead of throwing; a payload with a null push type also gives
     * false, because equals is called on the constant.
     */
    public static boolean isFcmPing(PushPayloadObj msg)
    {
        if ( msg == null ) return false;
        return PUSH_TYPE_FCM_PING.equals(msg.getPushType());
    }

    /**
     * Same null handling as isFcmPing: null payload or null push type yields false.
     */
    public static boolean isMensagemNova(PushPayloadObj msg)
    {
        if ( msg == null ) return false;
        return PUSH_TYPE_MENSAGEM_NOVA.equals(msg.getPushType());
    }
}
