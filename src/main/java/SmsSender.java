/*
 * Sends one text message on a thread started by the constructor and reports the outcome through
 * static GameCanvas flags. sendOk is cleared first and becomes true only after the send call
 * returns, after which the game record is saved. sendState is set to 2 once the attempt ends,
 * whatever the result, so a caller can wait for sendState and then read sendOk.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{

    public String phone;
    public String message;

    public SmsSender(String p_phone, String p_message)
    {
        phone = p_phone;
        message = p_message;
        new Thread(this).start();
    }

    public final void run()
    {
        long millis = System.currentTimeMillis();
        sendSms(phone, message);
        millis = System.currentTimeMillis();
    }

    private boolean sendSms(String address, String content)
    {
        GameCanvas.sendOk = false;

        StringBuffer temp;
        try
        {
            try
            {
                temp = new StringBuffer("sms://");
                temp.append(address);
                // The address gets the sms scheme prefix, and the same string is used both to open
                // the connection and as the message address; the third argument requests timeout
                // exceptions.
                MessageConnection messageConnection = (MessageConnection) Connector.open(temp.toString(), Connector.READ_WRITE, true);
                TextMessage textMessage = (TextMessage) messageConnection.newMessage("text");
                textMessage.setAddress(temp.toString());
                textMessage.setPayloadText(content);
                try
                {
                    messageConnection.send(textMessage);
                    GameCanvas.sendOk = true;

                    // Try to save data
                    GameCanvas.saveRecord();
                }
                catch (SecurityException ex)
                {
                    GameCanvas.sendOk = false;
                }
                catch (Exception ex)
                {
                }
                // Reached after any send outcome caught by the inner handlers, so the connection
                // is closed whether or not the send worked.
                messageConnection.close();
            }
            catch (IOException ex)
            {
                GameCanvas.sendOk = false;
            }
            catch (Exception ex)
            {
                GameCanvas.sendOk = false;
            }
        }
        catch (SecurityException ex)
        {
            GameCanvas.sendOk = false;
        }
        catch (Exception ex)
        {
            GameCanvas.sendOk = false;
        }

        // Sending attempt is over
        GameCanvas.sendState = 2;
        return GameCanvas.sendOk;
    }
}
