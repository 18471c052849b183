// Stand-in for the phone's consumer IR service (the "consumer_ir" system service behind
// android.hardware.ConsumerIrManager) on a phone with an IR emitter. Register it before the app asks
// for the manager: ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE,
// IConsumerIrService.class, emitter). It reports an emitter, checks each pattern against its carrier
// range as the service does, and records every pattern it "emits" (see sent()).
package standin.ir;

import android.hardware.IConsumerIrService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneIrEmitter extends IConsumerIrService.Stub {
    public static class Emission {
        public final int frequency;
        public final int[] pattern;

        Emission(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    private final List<Emission> sent = Collections.synchronizedList(new ArrayList<Emission>());

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        if (carrierFrequency < 30000 || carrierFrequency > 60000)
            throw new IllegalArgumentException("carrier frequency out of range: " + carrierFrequency);
        for (int value : pattern) {
            if (value <= 0)
                throw new IllegalArgumentException("Non-positive IR slice");
        }
        sent.add(new Emission(carrierFrequency, pattern.clone()));
    }

    @Override
    public int[] getCarrierFrequencies() {
        return new int[] { 30000, 60000 };
    }

    public List<Emission> sent() {
        return sent;
    }
}
