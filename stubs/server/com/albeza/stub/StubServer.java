package com.albeza.stub;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.ServerMethodDefinition;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.NettyServerBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's gRPC backend, which can't be had here. It listens on 127.0.0.1, keeps its
 * data in memory, loaded at start from stubs/server/data.json, and answers each rpc the app calls
 * by work on that data (look up, check, filter, page, add, update).
 * Usage: StubServer [port (0 picks a free one)] [file to write the port to]
 */
public class StubServer {

    public static Server start(int port, Data data) throws IOException {
        NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port));
        // Several areas may each implement some rpcs of one service: their methods are merged, and
        // an rpc a class writes itself wins over the generated base's UNIMPLEMENTED answer.
        Map<String, Map<String, ServerMethodDefinition<?, ?>>> services = new LinkedHashMap<>();
        for (BindableService service : Services.all(data)) {
            ServerServiceDefinition definition = service.bindService();
            Map<String, ServerMethodDefinition<?, ?>> methods =
                    services.computeIfAbsent(definition.getServiceDescriptor().getName(), k -> new LinkedHashMap<>());
            for (ServerMethodDefinition<?, ?> method : definition.getMethods()) {
                String name = method.getMethodDescriptor().getFullMethodName();
                if (!methods.containsKey(name) || implemented(service, name)) {
                    methods.put(name, method);
                }
            }
        }
        for (Map.Entry<String, Map<String, ServerMethodDefinition<?, ?>>> e : services.entrySet()) {
            ServerServiceDefinition.Builder service = ServerServiceDefinition.builder(e.getKey());
            e.getValue().values().forEach(service::addMethod);
            builder.addService(service.build());
        }
        return builder.build().start();
    }

    /** Whether the service's own class writes the rpc (rather than inheriting it). */
    static boolean implemented(BindableService service, String fullMethodName) {
        String rpc = fullMethodName.substring(fullMethodName.lastIndexOf('/') + 1);
        for (Method m : service.getClass().getDeclaredMethods()) {
            if (m.getName().equals(rpc)) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server server = start(port, Data.load(new File(System.getProperty("stub.data", "stubs/server/data.json"))));
        System.out.println("stub server listening on 127.0.0.1:" + server.getPort());
        if (args.length > 1) {
            Files.write(new File(args[1]).toPath(), String.valueOf(server.getPort()).getBytes(StandardCharsets.UTF_8));
        }
        server.awaitTermination();
    }
}
