package eu.jaldato.vprotect.engine.api.enums;

/**
 * Kind of engine task. No constant is needed by this module yet.
 */
public enum TaskType {
}
