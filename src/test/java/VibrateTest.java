/*
 * Wraps MicroEmulator's device in a proxy that records each vibrate duration and passes every call
 * on, then checks that MFCache.vibrate reaches the device only while vibrate_option is 1.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class VibrateTest {
	@Test
	public void vibrateReachesTheDeviceOnlyWhenTheOptionIsOn() {
		Phone.start();
		Device device = DeviceFactory.getDevice();
		List<Object> calls = new ArrayList<>();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class<?>[] {Device.class}, (proxy, method, args) -> {
					if (method.getName().equals("vibrate")) {
						calls.add(args[0]);
					}
					return method.invoke(device, args);
				}));
		MFCache.vibrate_option = 1;
		// Only the second argument, 250, reaches the device as the duration.
		MFCache.vibrate(25, 250);
		assertEquals(Arrays.asList(250), calls);
		MFCache.vibrate_option = 0;
		MFCache.vibrate(20, 500);
		assertEquals(Arrays.asList(250), calls);
	}
}
