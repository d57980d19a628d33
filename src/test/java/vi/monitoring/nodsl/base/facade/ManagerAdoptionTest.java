/*
 * Checks which registered IMonitoringManager the Monitoring facade samples through. It registers
 * three stub managers with different service rankings in the shared framework and looks at which
 * one records a new sample. The asserted sequence is that ranking 10 wins over 0 and over a later
 * ranking 5, that removal goes back to manager 0, that a re-registered manager is adopted again,
 * and that no manager records when 0 and 1 are gone.
 */
package vi.monitoring.nodsl.base.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.stubs.StubMonitoringManager;

/**
 * Which registered monitoring manager the Monitoring facade uses.
 */
class ManagerAdoptionTest {

    /**
     * The indexes into this array are what register takes and what sampledBy returns. Each stub
     * object is reused when it is registered again.
     */
    private static final StubMonitoringManager[] MANAGERS = { new StubMonitoringManager(), new StubMonitoringManager(), new StubMonitoringManager() };

    @Test
    void higherRankingWinsRemovalFallsBackAndAManagerRegisteredAgainIsAdopted() throws Exception {
        BundleContext context = Host.context();
        ServiceRegistration<?> ranked0 = register(context, 0, 0);
        // Only manager 0, with ranking 0, is registered so far.
        assertEquals(0, sampledBy());
        ServiceRegistration<?> ranked10 = register(context, 1, 10);
        assertEquals(1, sampledBy());
        register(context, 2, 5);
        // Manager 2, with ranking 5, does not displace manager 1, with ranking 10.
        assertEquals(1, sampledBy());

        ranked10.unregister();
        // The expected value is manager 0, not manager 2, although manager 2 is still registered
        // with ranking 5.
        assertEquals(0, sampledBy());
        ranked10 = register(context, 1, 10);
        assertEquals(1, sampledBy());

        ranked10.unregister();
        ranked0.unregister();
        // With managers 1 and 0 unregistered, none of the three stubs records the sample, manager
        // 2 included.
        assertEquals(-1, sampledBy());
        register(context, 0, 0);
        assertEquals(0, sampledBy());
    }

    private static ServiceRegistration<?> register(BundleContext context, int manager, int ranking) {
        Hashtable<String, Object> properties = new Hashtable<>();
        // SERVICE_RANKING is read as an Integer; autoboxing the int gives one.
        properties.put(Constants.SERVICE_RANKING, ranking);
        return context.registerService(IMonitoringManager.class, MANAGERS[manager], properties);
    }

    /**
     * @return the index of the manager that recorded a new sample, or -1 when none did.
     */
    private static int sampledBy() {
        for (StubMonitoringManager manager : MANAGERS) {
            // Clearing first means only the sample closed on the next line can make a list
            // non-empty.
            manager.samples.clear();
        }
        Monitoring.measure(Host.Point.UPLOAD).close();
        for (int i = 0; i < MANAGERS.length; i++) {
            if (!MANAGERS[i].samples.isEmpty()) {
                // The first non-empty list decides the answer.
                return i;
            }
        }
        return -1;
    }
}
