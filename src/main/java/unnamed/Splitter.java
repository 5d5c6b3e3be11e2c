package unnamed;

/**
 * Marker for the platform's small helper classes.
 */
interface Splitter {
}
