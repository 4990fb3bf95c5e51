package eu.jaldato.vprotect.engine.task.interfaces;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A source of VM data; holds the logger the VM backup steps share.
 */
public interface IVmSource {

    Logger logger = LogManager.getLogger(IVmSource.class);
}
