/*
 * Single callback that receives the connection state as a boxed Boolean.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

public interface INetworkStatusChangeReceiver
{
    public void networkStatusChangeCallback(Boolean isConnected);
}
