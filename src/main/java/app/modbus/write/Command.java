package app.modbus.write;

import java.io.IOException;

/*
 * Operation that can be executed on a connection and written as XML */

public interface Command extends xml.XmlWritable {
    public String getTypeId ();
    public String getTitle ();
    public String getDescription ();
    /**
     * execute runs on the connection; its result is then read through getResult.
     */
    public void execute (protocol.ModbusLink connection, SessionData sessionData)  throws IOException, InterruptedException;
    public CommandResult getResult ();
    public CommandResult getComparison ();
}
