/*
 * Marker type: MessageController.callClient forwards FCM tokens only to these receivers.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

public interface IInstanceIdReceiver extends IMessageReceiver
{
}
