/*
 * Subtype of IMessageReceiver that declares no methods of its own.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

public interface IChatReceiver extends IMessageReceiver
{
}
