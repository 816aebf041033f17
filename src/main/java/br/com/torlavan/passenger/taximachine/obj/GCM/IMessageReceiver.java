/*
 * Listener contract MessageController calls with pushes, polling results or tokens.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

public interface IMessageReceiver
{
    public void notificationCallback(Object notification);
}
