/*
 * Maps the nine request states to one-letter codes and answers status questions about the current
 * request. Each helper reads the status through
 * getSolicitacao().getStatusSolicitacao().getStatus() and compares it against the codes. Any
 * exception thrown along the way becomes false. The two helpers that take a context load the setup
 * object themselves on every call, while the rest take one already loaded.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;

public enum StatusSolicitacaoEnum {
    PENDENTE("P"),
    DISTRIBUINDO("D"),
    AGUARDANDO_LIBERACAO("L"),
    AGUARDANDO_ACEITE("G"),
    ACEITO("A"),
    EM_ANDAMENTO("E"),
    FINALIZADO("F"),
    NAO_ATENDIDO("N"),
    CANCELADO("C");


    private String status;

    private StatusSolicitacaoEnum(String data) {
        status = data;
    }

    public String getData() {
        return status;
    }


    /**
     * Linear match on the code; null, an empty string or an unknown letter such as "X" returns
     * null, so callers must check the result before using it.
     */
    public static StatusSolicitacaoEnum getEnumData(String s) {
        if (PENDENTE.getData().equals(s))
            return PENDENTE;
        else if (DISTRIBUINDO.getData().equals(s))
            return DISTRIBUINDO;
        else if (AGUARDANDO_LIBERACAO.getData().equals(s))
            return AGUARDANDO_LIBERACAO;
        else if (AGUARDANDO_ACEITE.getData().equals(s))
            return AGUARDANDO_ACEITE;
        else if (ACEITO.getData().equals(s))
            return ACEITO;
        else if (EM_ANDAMENTO.getData().equals(s))
            return EM_ANDAMENTO;
        else if (FINALIZADO.getData().equals(s))
            return FINALIZADO;
        else if (NAO_ATENDIDO.getData().equals(s))
            return NAO_ATENDIDO;
        else if (CANCELADO.getData().equals(s))
            return CANCELADO;
        return null;
    }

    /**
     * Active means "A", "G", "D", "P" or "E"; "L", "F", "N" and "C" all return false.
     */
    public static boolean isSolicitacaoAtiva(Context ctx) {
        boolean result = false;
        // Loaded anew through SolicitacaoSetupObj.carregar on each call.
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(ctx);
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            if (ACEITO.getData().equals(status) ||
                    AGUARDANDO_ACEITE.getData().equals(status) ||
                    DISTRIBUINDO.getData().equals(status) ||
                    PENDENTE.getData().equals(status) ||
                    EM_ANDAMENTO.getData().equals(status))
                result = true;
        } catch (Exception e) {
        }
        // A null request or status anywhere in the chain ends in the empty catch, which leaves
        // false.
        return result;
    }

    /**
     * True only for "A" and "E"; the same loading and failure rules apply as in
     * isSolicitacaoAtiva.
     */
    public static boolean isSolicitacaoAceita(Context context) {
        boolean result = false;
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(context);
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            if (ACEITO.getData().equals(status) ||
                    EM_ANDAMENTO.getData().equals(status))
                result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The single-status checks below catch Throwable, not only Exception, so even errors during
     * the read give false; a null solObj also gives false.
     */
    public static boolean isSolicitacaoPendente(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (PENDENTE.getData().equals(status));
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isDistribuindo(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (DISTRIBUINDO.getData().equals(status));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * AGUARDANDO_LIBERACAO ("L") has its own check here, although isSolicitacaoAtiva does not
     * count it as active.
     */
    public static boolean isAguardandoLiberacao(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (AGUARDANDO_LIBERACAO.getData().equals(status));
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isAguardandoAceite(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (AGUARDANDO_ACEITE.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false for "E", even though isSolicitacaoAceita counts it; use that method to cover
     * both.
     */
    public static boolean isAceito(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (ACEITO.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isEmAndamento(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (EM_ANDAMENTO.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isFinalizado(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            // Codes are matched exactly and none of these checks changes case, so "f" gives false.
            return (FINALIZADO.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isCancelado(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (CANCELADO.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * With this check, each of the nine codes has a matching predicate.
     */
    public static boolean isNaoAtendido(SolicitacaoSetupObj solObj) {
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return (NAO_ATENDIDO.getData().equals(status));
        } catch (Throwable e) {
            return false;
        }
    }

}
