package wizard.autocreate;

/**
 * Keys of the values an ACNodeParams holds. The auto-creators use the numbers themselves, the
 * token types of the parser, for example 11 the name, 14 the initializer or constants, 16 the
 * body, 30 the pointer and array groups, 71 the base type.
 */
public interface ACNodeConstants {
}
