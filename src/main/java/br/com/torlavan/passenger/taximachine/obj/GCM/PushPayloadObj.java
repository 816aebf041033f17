/*
 * Serializable holder for the fields of one push, every one kept as a String with a plain getter
 * and setter. No value is parsed or checked here, so ids, coordinates, distances, dates and counts
 * stay as text, and any field may be null until set. The comments group the fields by push kind:
 * fields every push carries, fields for status-change and ride-record events, ticket fields, and
 * chat fields. MessageController reads the push type, request id, unread count and event type, and
 * GCMConstants checks the push type.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

import java.io.Serializable;

public class PushPayloadObj implements Serializable
{

    /**
     * Fixed id, so objects serialized by one build can be read by another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -5418400895483177023L;

    // campos para tratar o push
    private String message;
    /**
     * Distance kept as text, with no unit conversion or number parsing.
     */
    private String distanceKm;
    /**
     * Expiration kept as unparsed text; nothing here compares it with the current time.
     */
    private String pushExpirationDate;
    // Campos comuns entre todos os pushs
    private String id;
    /**
     * MessageController compares this with the current request's id using equals, so an unparsed
     * string must match exactly.
     */
    private String solicitacaoId;
    private String dateTime;
    /**
     * Besides the event kind, MessageController.notificationFcmPing sends this value as the pushId
     * of the ping acknowledgement.
     */
    private String tipoEvento;

    // Campos para pushs do tipo SOLICITACAO_MUDANCA_STATUS
    private String status;

    // Campos para pushs do tipo REGISTRO_CORRIDA
    private String registroCorrida;
    /**
     * Coordinates stay as strings; callers must parse them before doing math.
     */
    private String latitude;
    private String longitude;

    // Campos de status de ticket
    private String ticketStatus;
    private String tipoFinalizacao;

    // Campo para validar tipo de push notification
    private String tipoPush;

    // Campo Conversa id
    private String cid;

    // Campo Mensagem
    private String ultimoSequencial;

    // Campo Mensagem
    private String mensagemNaoLidas;

    public PushPayloadObj()
    {
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }


    public String getDistanceKm()
    {
        return distanceKm;
    }


    public void setDistanceKm(String distanceKm)
    {
        this.distanceKm = distanceKm;
    }


    public String getPushExpirationDate()
    {
        return pushExpirationDate;
    }


    public void setPushExpirationDate(String pushExpirationDate)
    {
        this.pushExpirationDate = pushExpirationDate;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSolicitacaoId()
    {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId)
    {
        this.solicitacaoId = solicitacaoId;
    }

    public String getDateTime()
    {
        return dateTime;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    public String getTipoEvento()
    {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento)
    {
        this.tipoEvento = tipoEvento;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getRegistroCorrida()
    {
        return registroCorrida;
    }

    public void setRegistroCorrida(String registroCorrida)
    {
        this.registroCorrida = registroCorrida;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getTicketStatus()
    {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus)
    {
        this.ticketStatus = ticketStatus;
    }

    public String getTipoFinalizacao()
    {
        return tipoFinalizacao;
    }

    public void setTipoFinalizacao(String tipoFinalizacao)
    {
        this.tipoFinalizacao = tipoFinalizacao;
    }

    /**
     * Reads tipoPush even though the setter is named setTipoPush; MessageController calls equals
     * on the result, so it must be set before a payload reaches notificationFromGCMArrived.
     */
    public String getPushType()
    {
        return tipoPush;
    }

    public void setTipoPush(String tipoPush)
    {
        this.tipoPush = tipoPush;
    }

    public String getCid()
    {
        return cid;
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public void setUltimoSequencial(String ultimoSequencial)
    {
        this.ultimoSequencial = ultimoSequencial;
    }

    public String getUltimoSequencial()
    {
        return ultimoSequencial;
    }

    public void setMensagemNaoLidas(String mensagemNaoLidas)
    {
        this.mensagemNaoLidas = mensagemNaoLidas;
    }

    /**
     * Copied unparsed into solObj.setNaoLidas when a new-message push matches the accepted
     * request.
     */
    public String getMensagemNaoLidas()
    {
        return mensagemNaoLidas;
    }
}
