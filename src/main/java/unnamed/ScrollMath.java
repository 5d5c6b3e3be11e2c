package unnamed;

public final class ScrollMath
{
	// Compute a new scroll position based on old position and input data.
	public static int clampScroll(boolean repeat,// wrap around at the ends
			int current, int direction, int windowSize, int contentSize)
	{
		int result = current;
		// when scroll down
		if (direction > 0)
		{
			if (current == contentSize - windowSize && repeat)
			{
				return 0;
			}
		}
		// when scroll up
		else if (direction < 0)
		{
			if (current == 0 && repeat)
			{
				return contentSize - windowSize;
			}
		}
		else
		{
			return result;
		}
		result += direction;

		if (result + windowSize >= contentSize)
		{
			result = contentSize - windowSize;
		}
		// If contentSize is below windowSize, the clamp above goes negative and this makes it 0.
		if (result < 0)
		{
			result = 0;
		}
		return result;
	}
}
