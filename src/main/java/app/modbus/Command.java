package app.modbus;

import java.io.IOException;

/*
 * Operation that can be executed on a connection and written as XML */

public interface Command extends xml.XmlWritable {
    public String getKey ();
    public String getTitle ();
    /**
     * execute runs on the connection; its result is then read through getExecutionResult.
     */
    public void execute (protocol.ModbusLink connection, CommandContext context)  throws IOException, InterruptedException;
    public CommandResult getExecutionResult ();
    public CommandResult getInitialResult ();
}
