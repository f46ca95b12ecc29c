/*
 * Checks that CoordinatorFactory.getInstance returns one shared factory, and that each of the five
 * coordinator getters returns a non-null coordinator.
 */
package jp.co.altario.var.core.coordinator;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The factory builds the engine and hands out the five coordinators. */
class CoordinatorFactoryTest {

    @Test
    void handsOutTheFiveCoordinators() {
        CoordinatorFactory factory = CoordinatorFactory.getInstance();
        // assertSame compares references, so a factory that built a new object on each call would
        // fail here.
        assertSame(factory, CoordinatorFactory.getInstance());
        assertNotNull(factory.getIReadApiCoordinator());
        assertNotNull(factory.getIGUICoordinator());
        assertNotNull(factory.getICalcApiCoordinator());
        assertNotNull(factory.getIGetBaseDateApiCoordinator());
        assertNotNull(factory.getIReleaseApiCoordinator());
    }
}
