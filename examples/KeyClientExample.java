// Example: java -cp "target/classes:target/dependency/*" examples/KeyClientExample.java URL CONFIGURATION_ID LOGIN PASSWORD

import ru.torteza.keyclient.KeyClient;
import ru.torteza.keyclient.KeyClientMessageExtractor;
import ru.torteza.keyclient.PinCodeGenerator;
import ru.torteza.keyclient.PointKeyResult;
import ru.torteza.keyclient.X509Generator;

public class KeyClientExample {

    public static void main(String[] args) throws Exception {
        // Only the Base64 public key of the new pair is used below, for the PIN and the request.
        X509Generator.EncodedKeyPair pair = X509Generator.generatePrivateKey();
        System.out.println("Point key PIN: " + PinCodeGenerator.getPin(pair.getPublicKey()));
        // Arguments in order are server URL, configuration id as a long, login and password; a
        // missing or non-numeric argument ends main with an exception.
        PointKeyResult result = new KeyClient(args[0], Long.valueOf(args[1])).sendPointKey(args[2], args[3], pair.getPublicKey());
        System.out.println(result);
        // A nonzero code prints its text, and only a zero code prints the server key PIN.
        if (result.getError() != 0) {
            System.out.println(KeyClientMessageExtractor.getMessage(result.getError()));
        } else {
            System.out.println("Server key PIN: " + PinCodeGenerator.getPin(result.getOpenServerKey()));
        }
    }
}
