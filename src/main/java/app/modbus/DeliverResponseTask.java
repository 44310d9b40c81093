/*
 * Bundles a response with the processor that handles it; run hands that response to the
 * processor's process method.
 */
package app.modbus;

final class DeliverResponseTask implements Runnable {

	private ResponseProcessor processor;
	private ModbusResponse response;

	DeliverResponseTask(final ModbusSession session, 
			            final ResponseProcessor processor,
						final ModbusResponse response) {
		this.processor = processor;
		this.response = response;
	}

	@Override
	public final void run() {
		processor.process(response);
	}

}
