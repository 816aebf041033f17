/*
 * Pairs the two connection-error kinds with the integer codes 1 and 2, exposed through
 * getErrConnType.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum ErrConnStatusEnum {
    SAME_STATUS(1),
    DIFF_STATUS(2);

    private Integer tpErr;

    ErrConnStatusEnum(Integer tpErr){
        this.tpErr = tpErr;
    }

    public Integer getErrConnType() {
        return tpErr;
    }

}
