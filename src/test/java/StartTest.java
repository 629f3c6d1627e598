import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class StartTest {
	
	private HostStub host;
	
	@After
	public void closeWindow() {
		if (host!=null && host.frame!=null) host.frame.dispose();
	}
	
	@Test
	public void anHttpCodeBaseWithoutTidBuildsNothingAndPaintsTheDemoNotice() throws Exception {
		host = new HostStub("http://site.test/published/");
		Start start = host.launch();
		assertEquals(0, start.getComponentCount());
		assertTrue(host.shown.isEmpty());
		BufferedImage image = new BufferedImage(400, 30, BufferedImage.TYPE_INT_RGB);
		start.paint(image.getGraphics());
		assertEquals(0xffffff, image.getRGB(399, 29) & 0xffffff);
		boolean text = false;
		for (int x = 0; x<400; x++)
			for (int y = 5; y<25; y++)
				text |= (image.getRGB(x, y) & 0xffffff)==0;
		assertTrue(text);
	}
	
}
