/*
 * Holds a named sequence of byte values that is written unchanged to the link's connection, and
 * stores whatever bytes come back as the actual result. An optional expected result, built at
 * construction from given reply bytes or an exception, is what getInitialResult returns and what
 * writeTo saves under a result element. execute replaces the actual result on each run, turning
 * receive, frame and interrupted I/O failures into a result with code 11 and no data.
 */
package app.modbus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

/**
 * A <code>Command</code> implementation that sends raw bytes and records the
 * raw bytes received in reply.
 */
public final class RawDataCommand implements Command
{
    /**
     * Construct command with an expected result.
     * 
     * @param name
     *            command name
     * @param sentData
     *            bytes to be sent
     * @param receivedException
     *            for exception responses.
     * @param receivedData
     *            for non-exception responses.
     */
    RawDataCommand (String name,
                    uk.co.norrotec.util.Value[] sentData,
                    protocol.ModbusException receivedException,
                    uk.co.norrotec.util.Value[] receivedData)
    {
        this.name = name;
        // The array is cloned so later changes to the caller's array do not alter what is sent;
        // the clone is shallow, so the Value objects themselves are shared.
        this.sendData = sentData.clone ();
        expectedResult =
              new RawResult (this, receivedData, receivedException);
        actualResult = null;
    }


    /**
     * Construct command without an expected result.
     * 
     * @param name
     *            command name
     * @param data
     *            bytes to be sent
     */
    RawDataCommand (String name, uk.co.norrotec.util.Value[] data)
    {
        this.name = name;
        this.sendData = data.clone ();
        expectedResult = null;
        actualResult = null;
    }


    /**
     * Get the data which will be sent for this command.
     * 
     * @return the data array.
     */
    public final uk.co.norrotec.util.Value[] getSendData ()
    {
        return sendData;
    }


    /**
     * Get the actual result of executing this command.
     * 
     * @return the actual result or <code>null</code> if the command hasn't been
     *         executed yet.
     */
    public final CommandResult getActualResult ()
    {
        return actualResult;
    }


    /**
     * Get the expected result of this command.
     * 
     * @return the expected result
     */
    public final CommandResult getExpectedResult ()
    {
        return expectedResult;
    }


    @Override
    public final boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (obj.getClass () != getClass ())
        {
            return false;
        }
        RawDataCommand rdc = (RawDataCommand) obj;

        // Two commands are equal when their names, their send bytes element by element and their
        // expected results all match; the actual result is never compared.
        if (!rdc.name.equals (name))
        {
            return false;
        }
        if (!Arrays.equals (rdc.sendData, sendData))
        {
            return false;
        }
        // With no expected result here, equality needs the other command to have none as well.
        if (expectedResult == null)
        {
            if (rdc.expectedResult == null)
            {
                return true;
            }
            return false;
        }
        return expectedResult.equals (rdc.expectedResult);
    }


    @Override
    public final int hashCode ()
    {
        int hash;

        // The hash uses only name and send bytes, both of which equals also compares, so equal
        // commands always hash alike; commands differing only in expected result share a hash.
        hash = 87 + name.hashCode ();
        hash = 29 * hash + Arrays.hashCode (sendData);
        return hash;
    }


    @Override
    public final String toString ()
    {
        return name;
    }


    @Override
    public final String getTitle ()
    {
        return "Send Raw Data";
    }


    @Override
    public final String getKey ()
    {
        return "cmd_raw";
    }


    @Override
    public final void execute (protocol.ModbusLink context, CommandContext master)
          throws IOException,
              InterruptedException
    {
        // Other IOExceptions and InterruptedException propagate from here and leave the previous
        // actual result in place.
        try
        {
            uk.co.norrotec.io.Connection gw;
            protocol.Tracer ll;
            int length;
            byte[] buffer;

            gw = context.getConnection ();
            ll = context.getTracer ();
            // One buffer of 65541 bytes serves both for sending and for receiving, so sendData
            // must fit in it.
            buffer = new byte[65541];
            for (int i = 0; i < sendData.length; i++)
            {
                // Each value is narrowed to its low 8 bits, so a value of 0x1FF is sent as 0xFF.
                buffer[i] = (byte) sendData[i].longValue ();
            }
            gw.write (buffer, 0, sendData.length);
            if (ll != null)
            {
                ll.trace (">", buffer, 0, sendData.length);
            }

            // The read may fill the whole buffer and is given the response timeout from the
            // master's settings; the count it returns decides how many bytes are traced and kept.
            length =
                  gw.read (buffer, 0, 65541,
                        ((Integer) master.getSettings ().getResponseTimeout ().getValue ()).intValue (), true);
            if (ll != null)
            {
                ll.trace ("<", buffer, 0, length);
            }
            uk.co.norrotec.util.Value[] result;

            // Each received byte, signed as Java holds it, becomes one 8-bit value.
            result = uk.co.norrotec.util.ValueType.int8.newArray (length);
            for (int i = 0; i < length; i++)
            {
                result[i] = uk.co.norrotec.util.ValueType.int8.fromByte (buffer[i]);
            }
            // A new result replaces any earlier actual result on every successful run.
            actualResult = new RawResult (this, result, null);
        }
        catch (uk.co.norrotec.io.ReceiveException exc)
        {
            // Receive and frame failures keep their own help ID and message; all three handlers
            // give an empty data array and code 11.
            actualResult = new RawResult (this,
                new uk.co.norrotec.util.Value[] { }, new protocol.ModbusException (11, exc.getHelpId (),
                    exc.getMessage ()));
        }
        catch (uk.co.norrotec.io.FrameException ex)
        {
            actualResult = new RawResult (this,
                new uk.co.norrotec.util.Value[] { }, new protocol.ModbusException (11, ex.getHelpId (),
                    ex.getMessage ()));
        }
        catch (InterruptedIOException ex)
        {
            // An interrupted read carries no help ID of its own, so a fixed one is used.
            actualResult = new RawResult (this,
                new uk.co.norrotec.util.Value[] { }, new protocol.ModbusException (11, "MI120",
                    ex.getMessage ()));
        }
    }


    @Override
    public final void writeTo (xml.XmlWriter xw) throws IOException
    {
        xw.writeString ("name", name);
        xw.writeValues ("senddata", sendData, 16);
        if (expectedResult != null)
        {

            // The expected bytes are saved in base 16 inside the result element, followed by the
            // exception only when one is present.
            xw.startElement ("result");

            xw.writeValues ("receivedata", expectedResult.data, 16);

            if (expectedResult.exception != null)
            {

                ExceptionResponse.writeException (xw, expectedResult.exception);
            }
            xw.endElement ("result");
        }
    }


    @Override
    public final CommandResult getInitialResult ()
    {
        return expectedResult;
    }


    @Override
    public final CommandResult getExecutionResult ()
    {
        return actualResult;
    }


    private final String name;
    private final uk.co.norrotec.util.Value[] sendData;
    private CommandResult actualResult;
    private final RawResult expectedResult;
}
